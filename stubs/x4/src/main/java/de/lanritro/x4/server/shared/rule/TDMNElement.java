// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * Base of all DMN elements: description, id, label and any further attributes (kept as they are).
 */
public abstract class TDMNElement {

	private String description;
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String label;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<>();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the attributes not mapped to a field, by name (live map)
	 */
	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}
