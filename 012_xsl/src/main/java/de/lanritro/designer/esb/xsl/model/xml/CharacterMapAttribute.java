/*
 * An attribute whose value, when its local name is "string" in any letter case, is passed through
 * escapeAmpHashtag at construction; values under other names are kept as given.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.designer.esb.xsl.common.XslTextBridge;

import javax.xml.namespace.QName;

public class CharacterMapAttribute extends Attribute {
	private final static XslTextBridge XSL_TEXT_BRIDGE = new XslTextBridge();
	
	public CharacterMapAttribute(QName name, String value) {
		super(name, value);
		if (name.getLocalPart().equalsIgnoreCase("string")) {
			setValue(XSL_TEXT_BRIDGE.escapeAmpHashtag(value));
		}
	}

}
