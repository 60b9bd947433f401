// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a domain model file: the categories of the case business data.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CaseCategories {

	@XmlElement(type = CaseCategory.class)
	private List<CaseBusinessData> caseCategories = new ArrayList<>();

	/**
	 * @return the categories (all of them CaseCategory)
	 */
	public List<CaseBusinessData> getCaseCategories() {
		return caseCategories;
	}
}
