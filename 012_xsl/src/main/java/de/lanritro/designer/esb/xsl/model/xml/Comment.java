/*
 * Leaf node holding an XML comment's text; write emits it unchanged, and copy makes an independent
 * node with the same text.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public class Comment extends Node implements LeafNode {
	private final String text;

	public Comment(String text) {
		this.text = text;
	}

	public void write(XMLEventWriter writer) throws XMLStreamException {
		writer.add(FACTORY.createComment(text));
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Only the first 20 characters are shown, so a 50-character comment displays characters 0
		// to 19, and a shorter one is shown whole.
		return new StringBuilder("<!-- ").append(text.substring(0, Math.min(text.length(), 20))).append(" -->").toString();
	}

	@Override
	public Node copy() {
		return new Comment(text);
	}

}
