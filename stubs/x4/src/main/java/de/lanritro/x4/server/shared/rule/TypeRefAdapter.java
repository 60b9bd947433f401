// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.namespace.QName;

/**
 * Keeps a typeRef as written ("string", "number", ...): its text is the QName's local part. The
 * editor makes typeRefs without a namespace, which the marshaller can't write while the DMN
 * namespace is the default one.
 */
class TypeRefAdapter extends XmlAdapter<String, QName> {

	@Override
	public QName unmarshal(String value) {
		return new QName(value);
	}

	@Override
	public String marshal(QName value) {
		return value.getLocalPart();
	}
}
