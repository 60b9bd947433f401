// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
/**
 * DMN 1.1 decision model beans (the members the decision table editor uses).
 */
@XmlSchema(namespace = ObjectFactory.DMN_NAMESPACE, elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {
		@XmlNs(prefix = "", namespaceURI = ObjectFactory.DMN_NAMESPACE),
		@XmlNs(prefix = "ext", namespaceURI = DefaultDmnObjectFactory.EXTENSION_NAMESPACE) })
@XmlAccessorType(XmlAccessType.FIELD)
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
