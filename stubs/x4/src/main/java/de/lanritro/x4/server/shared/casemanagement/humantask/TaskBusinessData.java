// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A domain model item as a human task shows it; refId is the UUID of the item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class TaskBusinessData {

	private String refId;
	private String displayName;
	private boolean checked;
	/** An object, as the editor binds it to a check box also while no item is selected. */
	private Boolean readOnly = false;
	@XmlTransient
	private TaskBusinessData parent;
	@XmlElements({ @XmlElement(name = "taskGroup", type = TaskGroup.class),
			@XmlElement(name = "taskFeature", type = TaskFeature.class) })
	private List<TaskBusinessData> children = new ArrayList<>();

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * @return the enclosing item, null for a category
	 */
	public TaskBusinessData getParent() {
		return parent;
	}

	public void setParent(TaskBusinessData parent) {
		this.parent = parent;
	}

	public List<TaskBusinessData> getChildren() {
		return children;
	}

	/**
	 * JAXB callback: restores the parent link, which isn't written.
	 */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof TaskBusinessData) {
			this.parent = (TaskBusinessData) parent;
		}
	}
}
