/*
 * Models an XSLT element whose EXPRESSION- and PATTERN-typed attributes are kept both as plain
 * attribute text and as compiled XPath expressions keyed by attribute name. setAttribute sends
 * those attributes through setXPath, which compiles the text and records any parse error, and
 * stores other attributes as plain values. evaluate() runs each compiled expression's location
 * paths against every node in the parent context's current node list. It collects the distinct
 * result nodes together with a parallel flag list, then re-evaluates the evaluable children. A
 * static list of every implementation found through ServiceLoader feeds the per-version element
 * lists in XslVersion.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xpath.NamespaceContext;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.x4frontend.FrontEnd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.jaxen.Context;
import org.jaxen.JaxenException;
import org.jaxen.expr.LocationPath;

public abstract class XslElement extends de.lanritro.designer.esb.xsl.model.xml.Element implements EvaluableNode {

	/**
	 * Holds only expressions that compiled; a null or unparsable value removes the entry, so there
	 * may be fewer entries than expression attributes.
	 */
	private Map<QName, XEXPath> xpaths = new HashMap<>();
	/**
	 * Parallel to predicateList: index i there tells whether the node at index i here came from a
	 * location path with a predicate. evaluate rebuilds both lists.
	 */
	protected ArrayList<Node> currentNodeList = new ArrayList<>();
	protected ArrayList<Boolean> predicateList = new ArrayList<>();
	/**
	 * Starts as the empty-expression message so an element whose expression was never set reports
	 * it; every setXPath call overwrites it, so it reflects only the most recent one.
	 */
	protected String errorMessage = CommonMessages.XPathValidator_EmptyXPathExpression;
	protected String warningMessage;

	/**
	 * Filled once during class initialization; XslVersion reads it from its own static
	 * initializer.
	 */
	private static List<XslElement> allElements = allElements();

	private static List<XslElement> allElements() {
		final List<XslElement> temp = new ArrayList<>();
		// ServiceLoader instantiates each registered provider, which requires a public no-argument
		// constructor in every subclass.
		final ServiceLoader<XslElement> serviceLoader = ServiceLoader.load(XslElement.class);
		serviceLoader.forEach(temp::add);
		return Collections.unmodifiableList(temp);
	}

	protected XslElement(QName name, Iterator<?> namespaces) {
		super(name, namespaces);
	}

	/**
	 * @param atttype
	 * @return xPath expression
	 */
	public XEXPath getXPath(QName atttype) {
		// Returns null when the attribute is unset or its text failed to compile.
		return xpaths.get(atttype);
	}

	/**
	 * The evaluate flag lets batch callers such as initInternalAttributes (which passes false) set
	 * many values before evaluating once.
	 */
	public void setAttribute(QName attributeName, String xpath, boolean evaluate) {

		if (getAttributeNamesForXPaths().contains(attributeName)) {
			setXPath(attributeName, xpath);
		} else {
			setAttributeValue(attributeName, xpath);
		}
		if (evaluate) {
			evaluate();
		}
	}

	/**
	 * @param attributeName
	 * @param xpathAsString
	 *            which will be compiled as XPath expression
	 */
	protected void setXPath(QName attributeName, String xpathAsString) {
		// Null clears the attribute entirely, since the empty string makes setAttributeValue
		// remove it.
		if (xpathAsString == null) {
			setAttributeValue(attributeName, "");
			this.xpaths.remove(attributeName);
			this.errorMessage = CommonMessages.XPathValidator_EmptyXPathExpression;
		} else {
			// The raw text is stored before compiling, so the user's input survives a parse error.
			this.setAttributeValue(attributeName, xpathAsString);
			try {
				XEXPath xpath = new XEXPath(xpathAsString);
				this.xpaths.put(attributeName, xpath);
				this.errorMessage = null;

			} catch (JaxenException e) {
				this.xpaths.remove(attributeName);
				// A parser message of exactly "Unexpected ''" is reported as the empty-expression
				// message; any other parser message is passed through unchanged.
				this.errorMessage = e.getMessage().equals("Unexpected ''") ? CommonMessages.XPathValidator_EmptyXPathExpression
						: e.getMessage();
			}
		}
	}

	public void setAttributeValue(QName attributeName, String newXpath) {

		// Null or empty removes the attribute rather than storing an empty value; otherwise the
		// existing attribute object is updated or a new one is appended.
		if (newXpath == null || newXpath.isEmpty())
			removeAttribute(attributeName);
		else {
			de.lanritro.designer.esb.xsl.model.xml.Attribute attribute = getAttribute(attributeName);
			if (attribute != null) {
				attribute.setValue(newXpath);
			} else {
				attribute = new de.lanritro.designer.esb.xsl.model.xml.Attribute(attributeName, newXpath);
				appendAttribute(attribute);
			}
		}
	}

	/**
	 * @return the xPath expressions of this element
	 */
	@Override
	public Collection<XEXPath> getXPaths() {
		// Read-only view; iteration follows HashMap order, not attribute order.
		return Collections.unmodifiableCollection(xpaths.values());
	}

	@Override
	public boolean isEvaluable() {
		// True when any declared attribute has an expression or pattern type, whether or not a
		// value is set.
		return internalAtts.stream().filter(att -> isEvaluableAttribute(att)).findAny().isPresent();
	}

	@Override
	public void evaluate() {
		// Cleared first so repeated evaluations do not accumulate stale nodes.
		currentNodeList.clear();
		predicateList.clear();

		for (XEXPath xpathVar : getXPaths()) {

			// Without a parent context there are no context nodes, so both lists stay empty.
			if (xpathVar != null && getParentContext() != null) {
				xpathVar.setNamespaceContext(new NamespaceContext(this));
				for (Node currentNode : getParentContext().getCurrentNodeList())
					for (LocationPath locationPath : xpathVar.getLocations())
						try {
							Context xpathContext = xpathVar.getContext(currentNode);
							// Duplicates are skipped, so the first path that finds a node decides
							// its predicate flag. Example: the parent selects nodes P1 and P2 and
							// both reach node N; N is added once, flagged by the path that found
							// it from P1.
							for (Object node : (List<?>) locationPath.evaluate(xpathContext))
								if (!currentNodeList.contains(node)) {
									currentNodeList.add((Node) node);
									if (hasPredicate(locationPath))
										predicateList.add(Boolean.TRUE);
									else
										predicateList.add(Boolean.FALSE);
								}
						} catch (JaxenException e) {
							// The failure is logged and the loops continue, so the lists may hold
							// a partial result.
							FrontEnd.getDefault().logException(e);
						}
			}
		}
		// Children run after this element's lists are complete, so a child that uses this element
		// as its context sees the fresh result.
		for (EvaluableNode eval : ViewAs.evaluableChildren(this))
			eval.evaluate();
	}

	@Override
	public String getWarningMessage() {
		// A missing required attribute overrides this; when several are missing, the last one in
		// internalAtts supplies the message.
		if (this.isMatchingNodes())
			this.warningMessage = null;
		else
			this.warningMessage = CommonMessages.Marker_warning;

		// check required attributes
		for (InternalAttribute internal : this.internalAtts)
			if (internal.getDeclaration().equals(DefaultDeclaration.REQUIRED)) {
				boolean hasAttribute = false;
				for (final de.lanritro.designer.esb.xsl.model.xml.Attribute attribute : getAttributes())
					if (internal.getName().equals(attribute.getName())) {
						hasAttribute = true;
						break;
					}
				if (!hasAttribute) {
					this.warningMessage = "Required attribute " + internal.getName() + " is missing";
				}
			}

		return this.warningMessage;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public List<Boolean> getPredicateList() {
		return predicateList;
	}

	@Override
	public List<Node> getCurrentNodeList() {
		return currentNodeList;
	}

	public List<QName> getAttributeNamesForXPaths() {
		// Declaration order of internalAtts is kept; setAttribute uses membership in this list to
		// decide whether to compile.
		return internalAtts.stream().filter(att -> isEvaluableAttribute(att)).map(att -> att.getName())
				.collect(Collectors.toList());
	}

	@Override
	protected void initInternalAttributes() {
		// Re-applies each present attribute that has a matching declaration without evaluating, so
		// expression values get compiled; undeclared attributes are left as they are.
		for (int i = 0; i < attributes.size(); i++) {
			final de.lanritro.designer.esb.xsl.model.xml.Attribute attribute = attributes.get(i);
			internalAtts.stream().filter(internal -> internal.getName().equals(attribute.getName()))
					.forEach(internal -> setAttribute(internal.getName(), attribute.getValue(), false));
		}
	}

	private boolean isEvaluableAttribute(InternalAttribute att) {
		if (att.getType() == AttributeType.EXPRESSION || att.getType() == AttributeType.PATTERN)
			return true;
		else
			return false;
	}

	public Map<QName,RegexQuantifier> getListOfPossibleChildElements(){
		return getListOfPossibleXslElements();
	}

	public List<InternalAttribute> getInternalAtts() {
		return internalAtts;
	}


	/**
	 * Builds a new mutable map on each call, allowing each listed XSL instruction as a child zero
	 * or more times.
	 */
	public static Map<QName, RegexQuantifier> getListOfPossibleXslElements() {
		Map<QName, RegexQuantifier> possibleElements= new HashMap<>();
		possibleElements.put(Constants.XSL_ANALYZE_STRING,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_APPLY_IMPORTS,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_APPLY_TEMPLATES,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_ATTRIBUTE,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_CALL_TEMPLATE,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_CHOOSE,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_COMMENT,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_COPY,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_COPYOF,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_DOCUMENT,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_ELEMENT,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_FALLBACK,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_FOR_EACH,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_FOR_EACH_GROUP,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_IF,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_MESSAGE,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_NAMESPACE,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_NEXT_MATCH,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_NUMBER,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_PERFORM_SORT,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_PROCESSING_INSTRUCTION,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_RESULT_DOCUMENT,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_SEQUENCE,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_TEXT,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_VALUE_OF,RegexQuantifier.ZERO_OR_MANY);
		possibleElements.put(Constants.XSL_VARIABLE,RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}


	/**
	 * Defaults to 1.0; XslVersion.ONE_POINT_ZERO keeps only elements that return this.
	 */
	public XslVersion getXslVersion() {
		return XslVersion.ONE_POINT_ZERO;
	}

	public static List<XslElement> getAllElements() {
		return allElements;
	}
}
