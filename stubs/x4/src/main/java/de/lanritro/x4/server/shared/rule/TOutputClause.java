// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * An output column of a decision table.
 */
public class TOutputClause extends TDMNElement {

	@XmlAttribute
	private String name;
	@XmlAttribute
	@XmlJavaTypeAdapter(TypeRefAdapter.class)
	private QName typeRef;

	public void setName(String name) {
		this.name = name;
	}

	public QName getTypeRef() {
		return typeRef;
	}

	public void setTypeRef(QName typeRef) {
		this.typeRef = typeRef;
	}
}
