// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;

/**
 * A DMN decision and the expression (here a decision table) that decides it.
 */
public class TDecision extends TDMNElement {

	@XmlElementRef(name = "expression", namespace = ObjectFactory.DMN_NAMESPACE, type = JAXBElement.class)
	private JAXBElement<? extends TExpression> expression;

	public JAXBElement<? extends TExpression> getExpression() {
		return expression;
	}
}
