/*
 * Turns short text snippets into model nodes and turns node lists back into text. Each parse wraps
 * the snippet in a synthetic x element whose start tag carries namespace declarations, reads it
 * with a coalescing StAX event reader, and then picks the wanted child, attribute or namespace.
 * writeNodes places namespaces and attributes in their own xe container elements inside an xe
 * root, and parseDocumentFragment unwraps those containers into a flat list again. The three
 * factories are static and shared by all calls.
 */
package de.lanritro.designer.esb.xsl.model;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xpath.DocumentNavigator;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import org.jaxen.UnsupportedAxisException;

public class StringProcessor
{
	/**
	 * Coalescing makes the reader deliver adjacent character data as one event, so a run of text
	 * parses into one piece of character data rather than several.
	 */
	private static final XMLInputFactory INPUT_FACTORY = XMLInputFactory.newInstance();
	private static final XMLOutputFactory OUTPUT_FACTORY;
	private static final XMLEventFactory EVENT_FACTORY;
	
	static {
		INPUT_FACTORY.setProperty("javax.xml.stream.isCoalescing", Boolean.TRUE);
		OUTPUT_FACTORY = XMLOutputFactory.newInstance();
		EVENT_FACTORY = XMLEventFactory.newInstance();
	}

	/**
	 * Writes the text of every namespace node in scope at contextNode into the wrapper start tag,
	 * followed by a space, so prefixes known there can be used in the snippet; if the axis is
	 * unsupported, no declarations are added.
	 */
	public static Element parseElement(Element contextNode, String nameAndDeclarations) throws XMLStreamException
	{
		StringBuilder sb = new StringBuilder("");
		try {
			Iterator<?> iterator = DocumentNavigator.getInstance().getNamespaceAxisIterator(contextNode);
			while (iterator.hasNext()) {
				sb.append(iterator.next().toString());
				sb.append(' ');
			}
		} catch (UnsupportedAxisException e) {}
		// The snippet becomes `<x decls><nameAndDeclarations/></x>`, so "xsl:sort select=\"@a\""
		// yields one empty xsl:sort element; text that produces no child throws
		// IndexOutOfBoundsException here.
		return (Element)parse(sb.toString(), "<", nameAndDeclarations, "/>").getChildren().get(0);
	}

	/**
	 * Declares only the xsl prefix, so any other prefix in nameAndDeclarations must be declared
	 * inside the snippet itself.
	 */
	public static Element parseElement(String nameAndDeclarations) throws XMLStreamException
	{
		// add xsl namespace declaration even if undeclared for adding xsl elements
		String namespace = "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"";
		return (Element)parse(namespace, "<", nameAndDeclarations, "/>").getChildren().get(0);
	}

	/**
	 * "a=\"1\"" becomes `<x decls><x a="1"/></x>`, and the first attribute of the inner x is
	 * returned; a snippet that leaves it with no attributes is reported as an XMLStreamException
	 * instead of an index error.
	 */
	public static Attribute parseAttribute(Node node, String nameAndValue) throws XMLStreamException
	{
		try {
			StringBuilder sb = new StringBuilder("");
			try {
				Iterator<?> iterator = DocumentNavigator.getInstance().getNamespaceAxisIterator(node);
				while (iterator.hasNext()) {
					sb.append(iterator.next().toString());
					sb.append(' ');
				}
			} catch (UnsupportedAxisException e) {}

			return (Attribute)((Element)parse(sb.toString(), "<x ", nameAndValue, "/>").getChildren().get(0)).getAttributes().get(0);
		} catch (XMLStreamException e) {
			throw e;
		} catch (IndexOutOfBoundsException e) {
			throw new XMLStreamException(CommonMessages.StringParser_Exception1, e);
		}
	}
	
	/**
	 * Parses without any context declarations, so "xmlns:p=\"urn:p\"" yields the first namespace
	 * declared on the inner x; input that declares none is reported as an XMLStreamException.
	 */
	public static Namespace parseNamespace(String nameAndValue) throws XMLStreamException
	{
		try {   
			return (Namespace)((Element)parse("", "<x ", nameAndValue, "/>").getChildren().get(0)).getNamespaces().get(0);
		} catch (XMLStreamException e) {
			throw e;
		} catch (IndexOutOfBoundsException e) {
			throw new XMLStreamException(CommonMessages.StringParser_Exception2, e);
		}
	}
	
	/**
	 * The text goes between `<!--` and `-->`, so text that XML forbids inside a comment, such as
	 * "--", makes the parse fail.
	 */
	public static Comment parseComment(String text) throws XMLStreamException
	{
		return (Comment)parse("", "<!--", text, "-->").getChildren().get(0);
	}

	/**
	 * The data must start with a target name, as in "target data", because it is placed directly
	 * after `<?`.
	 */
	public static ProcessingInstruction parseProcessingInstruction(String data) throws XMLStreamException
	{
		return (ProcessingInstruction)parse("", "<?", data, "?>").getChildren().get(0);
	}
	
	/**
	 * Adds no delimiters around the text, so it may hold several sibling nodes; each top-level xe
	 * root is replaced by its namespaces and unwrapped contents, and the other nodes are kept in
	 * document order.
	 */
	public static List<Node> parseDocumentFragment(String text, Node contextNode) throws XMLStreamException
	{
		List<Node> parsedNodes = new ArrayList<Node>();
		String nss = "";
		// copy namespace declarations so possibly enclosed xslt elements can be parsed
		try {
			Iterator<?> itr = DocumentNavigator.getInstance().getNamespaceAxisIterator(contextNode);
			while(itr.hasNext()) {
				Namespace ns = (Namespace)itr.next();
				// create namespace nodes with prefixes, except for default namespace
				if (ns.getPrefix() != null && ns.getPrefix().length() > 0) {
					nss += "xmlns:"+ns.getPrefix()+"=\""+ns.getUri()+"\" ";
				} else {
					// create namespace node for default namespace without prefix
					nss += "xmlns=\""+ns.getUri()+"\" ";
				}
			}
		} catch (UnsupportedAxisException e) {}
		List<Node> list = parse(nss, "", text, "").getChildren();   
		// xe:root elements carry special namespace and attribute node elements, unwrap them
		for (Node node : list) {
			QName name = node.getName();
			if(name.equals(Constants.XE_ROOT_ELM)) {
				List<Namespace> namespaces = ((Element)node).getNamespaces();
				// ignore xe namespace declaration for preventing duplicate namespace declaration 
				for (Namespace ns : namespaces) {
					// The xe namespace is declared on every root that writeNodes emits, so it is
					// dropped here instead of being returned as a node.
					if (!ns.getUri().equals(Constants.XE_NS_URI)) {
						parsedNodes.add(ns);
					}
				}
				parseInternalDocumentFragment(parsedNodes, node.getChildren());
			}
			else {
				parsedNodes.add(node);
			}
		}
		return parsedNodes;
	}
	
	/**
	 * Looks only at the direct children of an xe root: a namespaces container contributes its
	 * declarations, an attributes container its attributes, and any other node is copied as it is.
	 */
	private static void parseInternalDocumentFragment(List<Node> parsedNodes, List<Node> list)
	{
		for(Node node : list) {
			if(node instanceof Element) {
				Element element = (Element)node;
				QName name = element.getName();

				if(name.equals(Constants.XE_NAMESPACES_ELM)) {
					parsedNodes.addAll(element.getNamespaces());
				}
				else if(name.equals(Constants.XE_ATTRIBUTES_ELM)) {
					parsedNodes.addAll(element.getAttributes());
				}
				else {
					parsedNodes.add(node);
				}
			}
			else {
				parsedNodes.add(node);
			}
		}
	}

	/**
	 * Example: parse("", "<!--", "hi", "-->") reads `<x ><!--hi--></x>` and returns that synthetic
	 * x element, so callers take what they need from its children.
	 */
	private static Element parse(String namespaces, String prefix, String text, String postfix) throws XMLStreamException
	{
		Document doc = new Document();
		StringBuilder sb = new StringBuilder();
		sb.append("<x ");  //$NON-NLS-1$
		
		sb.append(namespaces);
		sb.append('>');
		sb.append(prefix);
		sb.append(text);
		sb.append(postfix);
		sb.append("</x>"); //$NON-NLS-1$
		XMLEventReader reader;
		// reader creation on the shared factory is guarded against concurrent use
		synchronized (INPUT_FACTORY) { 
			reader = INPUT_FACTORY.createXMLEventReader(new StringReader(sb.toString()));
		}
		// The start-document event must be consumed first so that Element.parse starts at the x
		// start element and the parsed x becomes the document root.
		reader.nextEvent();   // StartDoc
		Element.parse(reader, doc);
		reader.nextEvent();
		reader.close();
		return doc.getRootElement();
	}
	
	/**
	 * Order on output is namespaces, attributes, then all other nodes in list order, so reading
	 * the result back through parseDocumentFragment gives the same grouping.
	 */
	public static String writeNodes(List<Node> nodes) throws Exception
	{
		StringWriter sw = new StringWriter();
		XMLEventWriter writer = OUTPUT_FACTORY.createXMLEventWriter(sw);
		
		// collect namespace declarations
		HashMap<String, javax.xml.stream.events.Namespace> hashMapNS = new HashMap<String, javax.xml.stream.events.Namespace>();
		// The xe prefix is always declared on the wrapper root, because the container elements use
		// it even when no node does.
		hashMapNS.put(Constants.XE_ROOT_ELM.getPrefix(), EVENT_FACTORY.createNamespace(Constants.XE_ROOT_ELM.getPrefix(), Constants.XE_ROOT_ELM.getNamespaceURI()));
		addNamespacesOfNodes(hashMapNS, nodes);
		
		// sort nodes into lists by type
		ArrayList<Node> listN = new ArrayList<Node>();
		ArrayList<Node> listA = new ArrayList<Node>();
		ArrayList<Node> listO = new ArrayList<Node>();
		Iterator<Node> itr = nodes.iterator();
		while(itr.hasNext()) {
			Node node = (Node)itr.next();
			if (node != null && node instanceof Namespace) {
				listN.add(node);
			}
			else if (node != null && node instanceof Attribute) {
				listA.add(node);
			}
			else {
				listO.add(node);
			}
		}
		// write wrapper root element with namespaces
		writer.add(EVENT_FACTORY.createStartElement(Constants.XE_ROOT_ELM.getPrefix(), Constants.XE_ROOT_ELM.getNamespaceURI(), Constants.XE_ROOT_ELM.getLocalPart(), null, hashMapNS.values().iterator()));   
		
		// write extracted lists of nodes separated by type
		writeNamespaces(writer, listN);
		writeAttributes(writer, listA);

		// Other nodes are written after both containers, so a namespace or attribute that was
		// placed later in the list moves ahead of them.
		for (Node node : listO) {
			node.write(writer);
		}

		// write end wrapper root element
		writer.add(EVENT_FACTORY.createEndElement(Constants.XE_ROOT_ELM, hashMapNS.values().iterator()));
		writer.close();
		sw.close();
		return sw.toString();
	}
	
	// TODO implement/check for XML standard nodes and their child nodes
	private static void addNamespacesOfNodes(HashMap<String, javax.xml.stream.events.Namespace> hashMapNS, List<Node> nodes) throws UnsupportedAxisException
	{
		for (Node node : nodes) {
			Namespace namespace = null;
			if (node instanceof Element) {
				namespace = getNamespace((Element)node, node.getName().getNamespaceURI());
			}
			else if (node instanceof Attribute) {
				namespace = getNamespace((Element)node.getParent(), node.getName().getNamespaceURI());
			}

			if (namespace != null) {
				hashMapNS.put(namespace.getUri(), EVENT_FACTORY.createNamespace(namespace.getPrefix(), namespace.getUri()));   
			}
		    addNamespacesOfNodes(hashMapNS, node.getChildren());
		}
	}
	
	/**
	 * Returns null when there is no element, as for an attribute without a parent, so no
	 * declaration is recorded for it.
	 */
	private static Namespace getNamespace(Element elm, String uri)
	{
		Namespace ns = null;
		if (elm != null) {
			ns = elm.getNamespace(uri);
		}
		return ns;
	}

	/**
	 * The container is written only for a non-empty list, so the output never holds an empty
	 * namespaces element.
	 */
	private static void writeNamespaces(XMLEventWriter writer, List<Node> nodes) throws XMLStreamException
	{
		if(nodes.size() > 0) {
			QName name = Constants.XE_NAMESPACES_ELM;
			writer.add(EVENT_FACTORY.createStartElement(name.getPrefix(), name.getNamespaceURI(), name.getLocalPart()));
			for(Node node: nodes) {
				if(node instanceof Namespace) {
					writer.add(((Namespace)node).asEvent());
				}
			}
			writer.add(EVENT_FACTORY.createEndElement(name, null));
		}
	}

	/**
	 * Each attribute writes its own events inside the attributes container; as for namespaces, an
	 * empty list writes nothing.
	 */
	private static void writeAttributes(XMLEventWriter writer, List<Node> nodes) throws XMLStreamException
	{
		if(nodes.size() > 0) {
			QName name = Constants.XE_ATTRIBUTES_ELM;
			writer.add(EVENT_FACTORY.createStartElement(name.getPrefix(), name.getNamespaceURI(), name.getLocalPart()));
			for(Node node: nodes) {
				node.write(writer);
			}
			writer.add(EVENT_FACTORY.createEndElement(name, null));
		}
	}
	
	/**
	 * Example: `a<"b"` becomes `a&lt;&quot;b&quot;`.
	 */
	public static String escapeAttributeValue(String value) throws Exception
	{
		return escapeValue(value);
	}
	
	/**
	 * Example: "x & 'y'" becomes "x &amp; &apos;y&apos;"; null input throws NullPointerException
	 * at the first replace.
	 */
	private static String escapeValue(String value)
	{
		String escaped = value;
		// The ampersand must be replaced first. Otherwise the entities added by the later
		// replacements would be escaped again, so "<" would end up as "&amp;lt;" instead of
		// "&lt;".
		escaped = escaped.replace("&", "&amp;");    //$NON-NLS-1$//$NON-NLS-2$
		escaped = escaped.replace("\"", "&quot;");  //$NON-NLS-1$//$NON-NLS-2$
		escaped = escaped.replace("'", "&apos;");   //$NON-NLS-1$//$NON-NLS-2$
		escaped = escaped.replace("<", "&lt;");     //$NON-NLS-1$//$NON-NLS-2$
		escaped = escaped.replace(">", "&gt;");     //$NON-NLS-1$//$NON-NLS-2$
		return escaped;
	}
}
