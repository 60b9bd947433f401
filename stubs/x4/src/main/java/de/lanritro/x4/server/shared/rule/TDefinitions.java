// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a DMN file: the decision requirement elements (here decisions).
 */
@XmlRootElement(name = "definitions")
public class TDefinitions extends TDMNElement {

	@XmlElementRef(name = "drgElement", namespace = ObjectFactory.DMN_NAMESPACE, type = JAXBElement.class)
	private List<JAXBElement<? extends TDMNElement>> drgElement = new ArrayList<>();

	public List<JAXBElement<? extends TDMNElement>> getDrgElement() {
		return drgElement;
	}
}
