// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * A DMN expression with the type of its result.
 */
public class TExpression extends TDMNElement {

	@XmlAttribute
	@XmlJavaTypeAdapter(TypeRefAdapter.class)
	private QName typeRef;

	public QName getTypeRef() {
		return typeRef;
	}

	public void setTypeRef(QName typeRef) {
		this.typeRef = typeRef;
	}
}
