// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.model.xml;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * A processing instruction of an XML document.
 */
public class ProcessingInstruction extends Node implements LeafNode {
	private final String target;

	private final String data;

	public ProcessingInstruction(String target, String data) {
		this.target = target;
		this.data = data;
	}

	public String getTarget() {
		return target;
	}

	public String getData() {
		return data;
	}

	@Override
	public void write(XMLEventWriter writer) throws XMLStreamException {
		// Writes a single event, made by FACTORY, which this class inherits from Node.
		writer.add(FACTORY.createProcessingInstruction(target, data));
	}

	@Override
	public String toString() {
		// A space always separates target and data. For example, target "xml-stylesheet" and data
		// "href='a.xsl'" give "<?xml-stylesheet href='a.xsl'?>".
		return new StringBuilder("<?").append(target).append(' ').append(data).append("?>").toString();
	}

	@Override
	public Node copy() {
		// A new instance with the same target and data; both are immutable strings, so nothing
		// that could change is shared.
		return new ProcessingInstruction(target, data);
	}
}
