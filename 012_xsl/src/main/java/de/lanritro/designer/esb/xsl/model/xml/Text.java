/*
 * Leaf node for character content, written back as a CDATA section or as plain characters
 * depending on isCData. The whitespace flags are stored as given and only reported back. The
 * one-argument constructor marks text as ordinary, non-CDATA content.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public class Text extends Node implements LeafNode {

	private final String text;

	private final boolean isWhiteSpace;

	private final boolean isWhiteSpaceIgnorable;

	private final boolean isCData;

	public Text(String text) {
		this.text = text;
		this.isWhiteSpace = false;
		this.isWhiteSpaceIgnorable = false;
		this.isCData = false;
	}

	public Text(String text, boolean isWhiteSpace, boolean isWhiteSpaceIgnorable, boolean isCData) {
		this.text = text;
		this.isWhiteSpace = isWhiteSpace;
		this.isWhiteSpaceIgnorable = isWhiteSpaceIgnorable;
		this.isCData = isCData;
	}

	public String getText() {
		return text;
	}

	public boolean isWhiteSpaceIgnorable() {
		return isWhiteSpaceIgnorable;
	}

	public boolean isWhiteSpace() {
		return isWhiteSpace;
	}

	public boolean isCData() {
		return isCData;
	}

	public void write(XMLEventWriter writer) throws XMLStreamException {
		writer.add(isCData() ? FACTORY.createCData(text) : FACTORY.createCharacters(text));
	}

	public String toString() {
		// The whitespace flag is checked first, so whitespace CDATA still prints as WHITESPACE.
		if (isWhiteSpace) {
			return "WHITESPACE";
		} else if (isCData) {
			// Math.min keeps substring in range: 5-character text shows all 5, longer text shows
			// its first 20.
			return "CDATA " + text.substring(0, Math.min(text.length(), 20));
		} else {
			return "TEXT " + text.substring(0, Math.min(text.length(), 20));
		}
	}

	@Override
	public Node copy() {
		// The copy keeps all three flags.
		return new Text(text, isWhiteSpace, isWhiteSpaceIgnorable, isCData);
	}
}
