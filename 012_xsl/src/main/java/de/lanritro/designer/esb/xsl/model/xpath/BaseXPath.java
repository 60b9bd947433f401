// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.model.xpath;

import java.io.Serializable;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.ContextSupport;
import org.jaxen.FunctionContext;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.Navigator;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.SimpleVariableContext;
import org.jaxen.VariableContext;
import org.jaxen.XPath;
import org.jaxen.XPathFunctionContext;
import org.jaxen.expr.DefaultXPathFactory;
import org.jaxen.expr.Expr;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.XPathExpr;
import org.jaxen.function.BooleanFunction;
import org.jaxen.function.NumberFunction;
import org.jaxen.function.StringFunction;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;
import org.jaxen.util.SingletonList;

/**
 * An XPath expression on the model that remembers its location paths and whether it calls functions or holds an
 * absolute path. With alternative evaluation its predicates let every node pass, so that the mapping can show all
 * the nodes a path may reach; else it is evaluated as XPath says.
 */
public class BaseXPath implements XPath, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The text as passed in, returned unchanged by toString.
	 */
	private final String exprText;
	private final XPathExpr xpath;
	private final Navigator navigator;
	/**
	 * Filled by the handler while the expression is parsed and never changed afterwards.
	 */
	private final List<LocationPath> locations;
	/**
	 * Built lazily by getContextSupport, so a context set before the first evaluation changes the
	 * one that evaluations use.
	 */
	private ContextSupport support;

	/** Whether the expression calls a function, also in a predicate or an argument. */
	public boolean containsFunction;

	/** Whether one of the expression's location paths is absolute. */
	public boolean containsAbsoluteLocationPath;

	/**
	 * @throws JaxenException when the expression is no XPath
	 */
	public BaseXPath(String xpathExpr, Navigator navigator, boolean alternativeEvaluation) throws JaxenException {
		// With alternative evaluation, the handler's own factory builds the tree. Otherwise
		// jaxen's DefaultXPathFactory builds it, so predicates are evaluated as XPath defines.
		LocationRememberingHandler handler = alternativeEvaluation ? new LocationRememberingHandler() : new LocationRememberingHandler() {
			private final org.jaxen.expr.XPathFactory factory = new DefaultXPathFactory();

			@Override
			public org.jaxen.expr.XPathFactory getXPathFactory() {
				return factory;
			}
		};
		try {
			XPathReader reader = XPathReaderFactory.createReader();
			reader.setXPathHandler(handler);
			// The reader reports the expression's parts to the handler, which builds the tree and
			// records location paths, function calls and absolute paths as it goes.
			reader.parse(xpathExpr);
		} catch (org.jaxen.saxpath.XPathSyntaxException e) {
			throw new org.jaxen.XPathSyntaxException(e);
		} catch (SAXPathException e) {
			throw new JaxenException(e);
		}
		// The fields are set only after a successful parse, so every constructed instance holds a
		// tree.
		this.exprText = xpathExpr;
		this.xpath = handler.getXPathExpr();
		this.navigator = navigator;
		this.locations = handler.getLocations();
		this.containsFunction = handler.hasFunction();
		this.containsAbsoluteLocationPath = handler.hasAbsoluteLocationpath();
	}

	/**
	 * @return the location paths of the expression, inner ones before those that hold them
	 */
	public List<LocationPath> getLocations() {
		return locations;
	}

	public Expr getRootExpr() {
		return xpath.getRootExpr();
	}

	/**
	 * @return the context of the node, or of the list of nodes, to evaluate the expression's paths in
	 */
	public Context getContext(Object node) {
		// A Context passed in is used as it is, with its own support rather than this
		// expression's.
		if (node instanceof Context) {
			return (Context) node;
		}
		Context context = new Context(getContextSupport());
		// A list is taken as the node set itself, and any other object becomes a set of one; for
		// example, an element e gives [e].
		context.setNodeSet(node instanceof List ? (List<?>) node : new SingletonList(node));
		return context;
	}

	@Override
	public Object evaluate(Object node) throws JaxenException {
		List<?> answer = selectNodes(node);
		// A single string, number or boolean is returned on its own, e.g. "count(item)" yields its
		// number rather than a one-entry list. A node, several results or none yield the list.
		if (answer.size() == 1) {
			Object first = answer.get(0);
			if (first instanceof String || first instanceof Number || first instanceof Boolean) {
				return first;
			}
		}
		return answer;
	}

	@Override
	public List<?> selectNodes(Object node) throws JaxenException {
		// asList puts a result that is no node set into a one-entry list, so callers always get a
		// list.
		return xpath.asList(getContext(node));
	}

	@Override
	public Object selectSingleNode(Object node) throws JaxenException {
		List<?> results = selectNodes(node);
		// Null when nothing matched, otherwise the first entry.
		return results.isEmpty() ? null : results.get(0);
	}

	@Override
	public String stringValueOf(Object node) throws JaxenException {
		// Follows XPath's string() on the result list, which takes the first entry's string value.
		return StringFunction.evaluate(selectNodes(node), navigator);
	}

	@Override
	public boolean booleanValueOf(Object node) throws JaxenException {
		// Follows XPath's boolean(), so an empty result is false.
		return BooleanFunction.evaluate(selectNodes(node), navigator).booleanValue();
	}

	@Override
	public Number numberValueOf(Object node) throws JaxenException {
		// Follows XPath's number(), so an empty result gives NaN.
		return NumberFunction.evaluate(selectNodes(node), navigator);
	}

	@Override
	public void addNamespace(String prefix, String uri) throws JaxenException {
		NamespaceContext context = getNamespaceContext();
		if (!(context instanceof SimpleNamespaceContext)) {
			// Only a SimpleNamespaceContext can take new prefixes. That is the default, but a
			// different kind installed through setNamespaceContext makes this throw.
			throw new JaxenException("Namespaces can be added only to a simple namespace context"); //$NON-NLS-1$
		}
		((SimpleNamespaceContext) context).addNamespace(prefix, uri);
	}

	@Override
	public void setNamespaceContext(NamespaceContext namespaceContext) {
		// Each setter replaces one part of the shared support, first creating that support with
		// its defaults if needed.
		getContextSupport().setNamespaceContext(namespaceContext);
	}

	@Override
	public void setFunctionContext(FunctionContext functionContext) {
		getContextSupport().setFunctionContext(functionContext);
	}

	@Override
	public void setVariableContext(VariableContext variableContext) {
		getContextSupport().setVariableContext(variableContext);
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return getContextSupport().getNamespaceContext();
	}

	@Override
	public FunctionContext getFunctionContext() {
		return getContextSupport().getFunctionContext();
	}

	@Override
	public VariableContext getVariableContext() {
		return getContextSupport().getVariableContext();
	}

	@Override
	public Navigator getNavigator() {
		return navigator;
	}

	/**
	 * @return the expression as it was written
	 */
	@Override
	public String toString() {
		return exprText;
	}

	private ContextSupport getContextSupport() {
		if (support == null) {
			// The defaults are a namespace context with no prefixes, jaxen's standard XPath
			// functions, no variables, and this expression's navigator.
			support = new ContextSupport(new SimpleNamespaceContext(), XPathFunctionContext.getInstance(), new SimpleVariableContext(), navigator);
		}
		return support;
	}
}
