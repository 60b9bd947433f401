// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The business data a human task shows, and the feature that identifies the case.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BusinessData {

	private List<TaskCategory> categories = new ArrayList<>();
	private String keyIdentifier;

	public List<TaskCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<TaskCategory> categories) {
		this.categories = categories;
	}

	public String getKeyIdentifier() {
		return keyIdentifier;
	}

	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}
}
