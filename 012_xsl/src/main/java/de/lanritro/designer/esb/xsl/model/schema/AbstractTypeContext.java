/*
 * Matches a node's children and attributes against the child and attribute types a schema allows,
 * and adds virtual placeholder nodes for allowed ones that are missing. The constructor asks the
 * subclass once for both type lists and indexes them by qualified name. getAllChildren and
 * getAllAttributes give each matched node a context from newContext, so the same matching repeats
 * one level down. Nodes in the XSL namespace take this context, and whatever they logically
 * produce counts as present.
 */
package de.lanritro.designer.esb.xsl.model.schema;

import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.xsd.impl.XSDAttributeDeclarationImpl;
import org.eclipse.xsd.impl.XSDElementDeclarationImpl;

public abstract class AbstractTypeContext<S, T> implements ITypeContext {
	/**
	 * Keyed by asQname in schema order; if two types share a name, the map keeps the later one
	 * while elements keeps both.
	 */
	private final LinkedHashMap<QName, T> childrenMap = new LinkedHashMap<QName, T>();
	private final LinkedHashMap<QName, T> attributeMap = new LinkedHashMap<QName, T>();
	/**
	 * True when built without a node, i.e. for the document level, where getAllChildren limits
	 * candidates to the document's schema root.
	 */
	private final boolean isRootContext;
	private final List<T> elements;
	private final List<T> attributes;

	/**
	 * getChildren and getAttributes run from here, before any subclass field initializers, so
	 * implementations cannot rely on subclass fields.
	 */
	public AbstractTypeContext(S schema, T node) {
		isRootContext = node == null;

		elements = getChildren(schema, node);

		for (T child : elements) {
			childrenMap.put(asQname(child), child);
		}

		attributes = getAttributes(schema, node);

		for (T attribute : attributes) {
			attributeMap.put(asQname(attribute), attribute);
		}
	}

	@Override
	public final List<Node> getAllChildren(Node parent, List<Node> children, boolean createVirtual) {

		// Virtual nodes passed in are dropped and rebuilt below, so repeated calls do not pile
		// them up.
		List<Node> realChildren = new ArrayList<Node>();
		for (Node node : children) {
			if (!node.isVirtual()) {
				realChildren.add(node);
			}
		}

		// Candidates for virtual nodes: every allowed child type, minus those found present below.
		LinkedHashMap<QName, T> virtualNodes = new LinkedHashMap<QName, T>(childrenMap);

		if (isRootContext)
			purgeRoots(parent.getOwnerDocument(), virtualNodes);

		Node child;
		T type;
		String stringType;
		HashMap<T, Node> typeToChild = new HashMap<T, Node>();
		Iterator<Node> iterator = realChildren.iterator();

		// map existing child nodes depending on the schema and
		// remove them from the copied map of child nodes
		while (iterator.hasNext()) {
			child = iterator.next();
			// An XSL instruction shares this context, and the names of the nodes
			// ViewAs.logicalChildren finds under it count as present.
			if (child.getName().getNamespaceURI().equals("http://www.w3.org/1999/XSL/Transform")) {
				child.setContext(this);

				List<Node> xslChildren = ViewAs.logicalChildren(child);

				for (Node n : xslChildren) {
					virtualNodes.remove(n.getName());
				}
			} else {
				type = childrenMap.get(child.getName());
				if (type != null) {
					child.setContext(newContext(type));
					typeToChild.put(type, child);
					virtualNodes.remove(child.getName());
				} else if (child.getContext() != null) {
					// An unmatched non-XSL child loses any context it had.
					child.setContext(null);
				}
			}
		}

		// add remaining new virtual nodes
		if (createVirtual) {
			// Walks back through schema order to the nearest type that already has a node, real or
			// virtual, and inserts after it, or at the front if there is none. E.g. types a,b,c
			// with only b present: a goes to index 0, giving [a,b], then c goes after b, giving
			// [a,b,c].
			for (T t : virtualNodes.values()) {

				Node previous = null;

				for (int i = elements.indexOf(t) - 1; i >= 0; i--) {
					T previousType = elements.get(i);

					if (typeToChild.containsKey(previousType)) {
						previous = typeToChild.get(previousType);
						break;
					}
				}

				Node virtualNode = asVirtualNode(t, parent);
				virtualNode.setContext(newContext(t));
				typeToChild.put(t, virtualNode);

				if (previous != null) {
					realChildren.add(realChildren.indexOf(previous) + 1, virtualNode);
				} else {
					realChildren.add(0, virtualNode);
				}
			}
		}

		// HACK sets real type from element declaration
		for (T t : typeToChild.keySet()) {
			// Copies the declaration's literal type attribute onto the node when it is non-empty.
			if (t instanceof XSDElementDeclarationImpl) {
				stringType = ((XSDElementDeclarationImpl) t).getElement().getAttribute("type");

				if (stringType != null && !stringType.isEmpty()) {
					typeToChild.get(t).setType(stringType);
				}
			}
		}

		return realChildren;
	}

	@Override
	public final List<Attribute> getAllAttributes(Element parent, List<Attribute> attributeList, boolean createVirtual) {
		List<Attribute> children = new ArrayList<Attribute>();
		for (Attribute att : attributeList) {
			if (!att.isVirtual()) {
				children.add(att);
			}
		}

		LinkedHashMap<QName, T> virtualNodes = new LinkedHashMap<QName, T>(attributeMap);

		Node child;
		T type;
		String stringType;

		HashMap<T, Node> typeToChild = new HashMap<T, Node>();
		// Also sees attributes produced by XSL instructions among the element's children, so such
		// an attribute suppresses the virtual one of the same name.
		List<Node> childrenOld = ViewAs.logicalChildren(parent, attributeList);

		for (Node c : childrenOld) {
			if (c instanceof Attribute) {
				if (!c.isVirtual()) {
					virtualNodes.remove(c.getName());
				}
			}
		}

		// map existing child nodes depending on the schema and
		// remove them from the copied map of child nodes
		Iterator<Attribute> iterator = children.iterator();
		while (iterator.hasNext()) {
			child = iterator.next();
			type = attributeMap.get(child.getName());
			if (type != null) {
				child.setContext(newContext(type));
				typeToChild.put(type, child);
				virtualNodes.remove(child.getName());

			} else {
				// Unlike getAllChildren, the context is cleared unconditionally.
				child.setContext(null);
			}
		}

		// add remaining new virtual nodes
		if (createVirtual) {
			for (T t : virtualNodes.values()) {
				Node virtualNode = asVirtualNode(t, parent);
				virtualNode.setContext(newContext(t));
				typeToChild.put(t, virtualNode);

				// Virtual attributes are appended in schema order, and asVirtualNode must return
				// an Attribute here or the cast fails.
				children.add((Attribute) virtualNode);
			}
		}

		// HACK sets real type from attribute declaration
		for (T t : typeToChild.keySet()) {
			if (t instanceof XSDAttributeDeclarationImpl) {
				stringType = ((XSDAttributeDeclarationImpl) t).getElement().getAttribute("type");

				if (stringType != null && !stringType.isEmpty()) {
					typeToChild.get(t).setType(stringType);
				}
			}
		}

		return children;
	}

	/**
	 * Keeps only candidates whose local name equals the document's schema root; a null document or
	 * null root leaves all of them.
	 */
	private void purgeRoots(Document document, LinkedHashMap<QName, T> virtualNodes) {
		if (document == null) {
			return;
		}

		String rootName = document.schemaRoot();

		if (rootName != null) {
			Iterator<QName> i = virtualNodes.keySet().iterator();
			while (i.hasNext()) {
				if (!i.next().getLocalPart().equals(rootName)) {
					i.remove();
				}
			}
		}
	}

	protected abstract QName asQname(T type);

	protected abstract Node asVirtualNode(T type, Node parent);

	protected abstract List<T> getChildren(S schema, T node);

	protected abstract List<T> getAttributes(S schema, T node);

	protected abstract ITypeContext newContext(T type);
}
