// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Item of a case domain model: a category holds groups, a group holds features.
 */
public abstract class CaseBusinessData extends CaseData {

	@XmlTransient
	private CaseBusinessData parent;
	@XmlElements({ @XmlElement(name = "caseGroup", type = CaseGroup.class),
			@XmlElement(name = "caseFeature", type = CaseFeature.class) })
	private List<CaseBusinessData> children = new ArrayList<>();

	protected CaseBusinessData() {
	}

	protected CaseBusinessData(String name, String description, UUID uuid) {
		super(name, description, uuid);
	}

	/**
	 * @return the enclosing item, null for a category
	 */
	public CaseBusinessData getParent() {
		return parent;
	}

	public void setParent(CaseBusinessData parent) {
		this.parent = parent;
	}

	public List<CaseBusinessData> getChildren() {
		return children;
	}

	/**
	 * JAXB callback: restores the parent link, which isn't written.
	 */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof CaseBusinessData) {
			this.parent = (CaseBusinessData) parent;
		}
	}
}
