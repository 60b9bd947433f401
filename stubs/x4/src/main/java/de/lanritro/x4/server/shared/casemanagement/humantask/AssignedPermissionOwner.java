// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The user or group a human task is assigned to, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AssignedPermissionOwner {

	/**
	 * Kind of the permission owner.
	 */
	public enum PermissionOwnerType {
		user, group
	}

	private String name;
	private PermissionOwnerType type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PermissionOwnerType getType() {
		return type;
	}

	public void setType(PermissionOwnerType type) {
		this.type = type;
	}
}
