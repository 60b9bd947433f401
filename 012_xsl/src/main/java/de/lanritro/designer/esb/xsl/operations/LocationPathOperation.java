/*
 * Base for operations that refer from a target in the stylesheet to a source node through an XPath
 * location path. The constructor collects the namespaces in scope at the target. It queues
 * DeclareNamespace steps on the stylesheet root for any namespace URI on the target's or the
 * source's ancestor chain that is not yet bound. Between the two passes it drops prefix-less
 * bindings, so every namespaced step in the path gets a non-empty prefix. It then builds the path
 * with those prefixes, relative to a matching node of the target's evaluation context, or absolute
 * when none matches.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.designer.esb.xsl.common.Utils;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.event.NotificationSupport;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.EvaluationContext;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.lineviewer.XPathContentProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public abstract class LocationPathOperation extends CompositeOperation {
	protected final String locationPath;
	private final Map<String, Namespace> stylesheetNSContext;

	protected LocationPathOperation(Node target, Node source, String label,
			NotificationBuffer notification, Node ... newSelection) {
		super(label, notification, true, newSelection);
		final Map<String, Namespace> namespaceContext = targetNSContext(target);
		declareNewNamespaces(target, namespaceContext, getStylesheet(target), notification);
		removeDefaultNamespace(namespaceContext);
		declareNewNamespaces(source, namespaceContext, getStylesheet(target), notification);
		stylesheetNSContext = namespaceContext;
		locationPath = getLocationPath(source, target);
	}

	private Element getStylesheet(Node target) {
		return target.<Document> getOwnerDocument().getRootElement();
	}

	/**
	 * Get the in-scope namespace context at the specified target <code>Node</code>.
	 *
	 * @param target the insertion point
	 * @return the in-scope namespaces
	 */
	private Map<String, Namespace> targetNSContext(Node target) {
		final Map<String, Namespace> nsContext = new HashMap<String, Namespace>();
		// A non-element target starts from its parent. The cast in the loop needs that starting
		// node to be an Element.
		Node e = (target instanceof Element) ? target : target.getParent();
		do {
			for (final Namespace ns : ((Element) e).getNamespaces()) {
				// Keyed by URI while walking upward, so an outer ancestor's binding overwrites an
				// inner one for the same URI.
				nsContext.put(ns.getUri(), ns);
			}
			e = e.getParent();
		} while (e instanceof Element);
		return nsContext;
	}

	private void removeDefaultNamespace(final Map<String, Namespace> nsContext) {
		for (final Iterator<Namespace> i = nsContext.values().iterator(); i.hasNext();) {
			if (i.next().getPrefix().length() == 0) {
				i.remove();
			}
		}
	}

	private void declareNewNamespaces(Node node, Map<String, Namespace> nsContext, Element declareAt, NotificationSupport notificationSupport) {
		for (final String nsURI : getUniqueURIs(node)) {
			if (!nsContext.containsKey(nsURI)) {
				// The prefix hint comes from the node passed in, and is used for every URI on its
				// chain. The new binding is recorded so later steps resolve it.
				final Namespace namespace = new Namespace(Utils.getNewPrefix(nsContext, node.getName().getPrefix()), nsURI);
				addOperation(new DeclareNamespace(declareAt, namespace, notificationSupport));
				nsContext.put(nsURI, namespace);
			}
		}
	}

	private HashSet<String> getUniqueURIs(final Node n) {
		Node node = n;
		final HashSet<String> uniqueURIs = new HashSet<String>();
		do {
			uniqueURIs.add(node.getName().getNamespaceURI());
			node = node.getParent();
		} while (node!=null && !(node instanceof Document));
		// Names without a namespace need no declaration.
		uniqueURIs.remove("");
		return uniqueURIs;
	}

	private String getLocationPath(final Node source, Node target) {
		final StringBuilder sb = new StringBuilder();
		final Node bound = getBound(source, target);
		for (final Node step : getNodePath(source, bound)) {
			// Puts a slash between steps. When there is no bound, it also adds a leading slash
			// unless the first step is the Document. Example: with bound a and source a/b/@id, the
			// steps are b and @id, giving "b/@id".
			if (sb.length() > 0 || bound==null && ! (step instanceof Document)) {
				sb.append('/');
			};
			appendStep(step, stylesheetNSContext, sb);
		}
		if (sb.length() == 0) {
			// The source is the bound itself, so the path is the context node.
			sb.append('.');
		}
		return sb.toString();
	}

	private Node getBound(final Node source, Node target) {
		final XslElement evalContext;
		if (target instanceof EvaluationContext) {
			evalContext = (XslElement) target;
		} else {
			evalContext = (XslElement) XPathContentProvider.getParentEvaluationContext(target);
		}
		// No evaluation context means no bound, which makes the path absolute.
		if (evalContext == null) return null;
		// The first context node that is an ancestor-or-self of the source wins.
		for (final Node n : evalContext.getCurrentNodeList()) {
			if (isAncestorOrSelf(n, source)) {
				return n;
			}
		}
		return null;
	}

	private boolean isAncestorOrSelf(Node ancestor, Node node) {
		Node n = node;
		do {
			if (ancestor == n) { return true; };
			n = n.getParent();
		} while (n != null);
		return false;
	}

	private List<Node> getNodePath(Node node, Node bound) {
		final LinkedList<Node> path = new LinkedList<Node>();
		for (Node n = node; n != null && n != bound; n = n.getParent()) {
			path.addFirst(n);
		}
		return path;
	}

	private void appendStep(final Node step, final Map<String, Namespace> nsContext, final StringBuilder sb) {
		if (step instanceof Attribute) { sb.append('@'); }
		final QName name = step.getName();
		final String nsURI = name.getNamespaceURI();
		if (nsURI.length() > 0) {
			// Every non-empty URI on the source chain was bound by declareNewNamespaces, so this
			// lookup finds an entry for source steps.
			sb.append(nsContext.get(nsURI).getPrefix());
			sb.append(':');
		}
		sb.append(name.getLocalPart());
	}
}
