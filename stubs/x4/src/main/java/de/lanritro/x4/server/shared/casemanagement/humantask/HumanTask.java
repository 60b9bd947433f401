// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a human task file: a task of a case for a user or group, with its deadline, the business
 * data it shows, the actions it offers and its settings.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class HumanTask {

	private String title;
	private String description;
	private String owner;
	private AssignedPermissionOwner assignedUserGroup;
	@XmlElements({ @XmlElement(name = "noDeadline", type = NoDeadline.class),
			@XmlElement(name = "durationDeadline", type = DurationDeadline.class),
			@XmlElement(name = "untilDeadline", type = UntilDeadline.class) })
	private Deadline deadline;
	private BusinessData businessData = new BusinessData();
	private List<Action> actions = new ArrayList<>();
	private boolean decliningAllowed;
	private boolean forwardingAllowed;
	private boolean resubmissionAllowed;
	private boolean external;
	private boolean showDocuments;
	private boolean addOrEditDocumentsAllowed;
	private boolean deleteDocumentsAllowed;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the user name of the owner
	 */
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public AssignedPermissionOwner getAssignedUserGroup() {
		return assignedUserGroup;
	}

	public void setAssignedUserGroup(AssignedPermissionOwner assignedUserGroup) {
		this.assignedUserGroup = assignedUserGroup;
	}

	public Deadline getDeadline() {
		return deadline;
	}

	public void setDeadline(Deadline deadline) {
		this.deadline = deadline;
	}

	public BusinessData getBusinessData() {
		return businessData;
	}

	public List<Action> getActions() {
		return actions;
	}

	public boolean isDecliningAllowed() {
		return decliningAllowed;
	}

	public void setDecliningAllowed(boolean decliningAllowed) {
		this.decliningAllowed = decliningAllowed;
	}

	public boolean isForwardingAllowed() {
		return forwardingAllowed;
	}

	public void setForwardingAllowed(boolean forwardingAllowed) {
		this.forwardingAllowed = forwardingAllowed;
	}

	public boolean isResubmissionAllowed() {
		return resubmissionAllowed;
	}

	public void setResubmissionAllowed(boolean resubmissionAllowed) {
		this.resubmissionAllowed = resubmissionAllowed;
	}

	/**
	 * @return whether the task may be accessed through the API
	 */
	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean isShowDocuments() {
		return showDocuments;
	}

	public void setShowDocuments(boolean showDocuments) {
		this.showDocuments = showDocuments;
	}

	public boolean isAddOrEditDocumentsAllowed() {
		return addOrEditDocumentsAllowed;
	}

	public void setAddOrEditDocumentsAllowed(boolean addOrEditDocumentsAllowed) {
		this.addOrEditDocumentsAllowed = addOrEditDocumentsAllowed;
	}

	public boolean isDeleteDocumentsAllowed() {
		return deleteDocumentsAllowed;
	}

	public void setDeleteDocumentsAllowed(boolean deleteDocumentsAllowed) {
		this.deleteDocumentsAllowed = deleteDocumentsAllowed;
	}
}
