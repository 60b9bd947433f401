// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.xml;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath selection on DOM nodes and pretty printing of XML text.
 */
public class XmlTools {

	/**
	 * @throws IllegalArgumentException when the XPath is invalid
	 */
	public NodeList selectNodes(String xpath, Node context) {
		return (NodeList) evaluate(xpath, context, XPathConstants.NODESET);
	}

	/**
	 * @return the first attribute the XPath selects, if any
	 * @throws IllegalArgumentException when the XPath is invalid
	 */
	public Optional<Attr> selectOneAttribute(String xpath, Node context) {
		Object node = evaluate(xpath, context, XPathConstants.NODE);
		return node instanceof Attr ? Optional.of((Attr) node) : Optional.empty();
	}

	public List<Node> convertToListNodes(NodeList nodeList) {
		List<Node> nodes = new ArrayList<>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			nodes.add(nodeList.item(i));
		}
		return nodes;
	}

	/**
	 * Writes the XML text indented, in UTF-8.
	 *
	 * @throws IllegalArgumentException when the text is no well-formed XML
	 */
	public void prettyPrint(String xml, OutputStream out) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object evaluate(String xpath, Node context, javax.xml.namespace.QName returnType) {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath, context, returnType);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
