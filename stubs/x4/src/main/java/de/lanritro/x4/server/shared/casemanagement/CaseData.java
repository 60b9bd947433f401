// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.UUIDAdapter;

/**
 * Named item of a case definition (a case state or an item of the domain model), known by its UUID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CaseData {

	private String name;
	private String description;
	@XmlJavaTypeAdapter(UUIDAdapter.class)
	private UUID uuid;

	protected CaseData() {
	}

	protected CaseData(String name, String description, UUID uuid) {
		this.name = name;
		this.description = description;
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public UUID getUuid() {
		return uuid;
	}
}
