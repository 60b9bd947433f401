// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the DMN elements that stand for a substitution group (drgElement, expression).
 */
@XmlRegistry
public class ObjectFactory {

	static final String DMN_NAMESPACE = "http://www.omg.org/spec/DMN/20151101/dmn.xsd";

	@XmlElementDecl(namespace = DMN_NAMESPACE, name = "drgElement")
	public JAXBElement<TDMNElement> createDrgElement(TDMNElement value) {
		return new JAXBElement<>(new QName(DMN_NAMESPACE, "drgElement"), TDMNElement.class, value);
	}

	@XmlElementDecl(namespace = DMN_NAMESPACE, name = "decision", substitutionHeadNamespace = DMN_NAMESPACE,
			substitutionHeadName = "drgElement")
	public JAXBElement<TDecision> createDecision(TDecision value) {
		return new JAXBElement<>(new QName(DMN_NAMESPACE, "decision"), TDecision.class, value);
	}

	@XmlElementDecl(namespace = DMN_NAMESPACE, name = "expression")
	public JAXBElement<TExpression> createExpression(TExpression value) {
		return new JAXBElement<>(new QName(DMN_NAMESPACE, "expression"), TExpression.class, value);
	}

	@XmlElementDecl(namespace = DMN_NAMESPACE, name = "decisionTable", substitutionHeadNamespace = DMN_NAMESPACE,
			substitutionHeadName = "expression")
	public JAXBElement<TDecisionTable> createDecisionTable(TDecisionTable value) {
		return new JAXBElement<>(new QName(DMN_NAMESPACE, "decisionTable"), TDecisionTable.class, value);
	}
}
