package de.lanritro.designer.esb.xsl.model;

import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.designer.esb.xsl.model.xslt.EvaluationContext;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

import java.util.Collection;
import java.util.List;

import org.jaxen.expr.LocationPath;
import org.jaxen.expr.Step;

/**
 * An EvaluableNode interface describes the interper functionality
 * of a source tree. A parent model HAS TO call the expression evaluation
 * elementwise. Each element of the source model must return the result of the evaluation.
 * The parent element consists the evaluation results of the child elements.
 *
 */
public interface EvaluableNode {
	
	/**
	 * Returns the XSLT editor specific evaluation result of the compiler.
	 * This data collection has to be itempotent.

	 * @return Model of the current node.
	 */
	public List<Node> getCurrentNodeList();
	
	public boolean isEvaluable();
	
	/**
	 * Calculates the result set of the parent nodes
	 * with their children a collection of parent evaluations
	 */
	public void evaluate();
	
	/**
	 * Returns the parent of the current node;
	 * null in the fragment root node
	 * 
	 * @return Parent node of current node
	 */
	public Node getParent();
	
	/**
	 * Returns the parent context
	 * 
	 * @return parent context node of current node
	 */
	default XslElement getParentContext() {
		// The walk starts at the parent, so this node is never returned even if it is an
		// EvaluationContext itself. The loop stops at the fragment root, whose parent is null.
		for (Node	p = getParent(); p != null; p = p.getParent()) {
			// The nearest ancestor that is an EvaluationContext wins, and anything above it is not
			// inspected.
			if (p instanceof EvaluationContext) {
				// This cast assumes every EvaluationContext on the parent chain is also an
				// XslElement. Any other implementer makes it throw ClassCastException.
				return (XslElement) p;
			}
		}
		// Null when no ancestor is an EvaluationContext, which includes calling this on the
		// fragment root.
		return null;
	}
	
	/**
	 * Returns the predicate flags of the current node
	 * 
	 * @return List of predicate flags
	 */
	public List<Boolean> getPredicateList();
	
	/**
	 * Evaluates the XPath for Predicates
	 * 
	 * @param	path						   Parsed XPath to search for predicates
	 * @return	Returns <code> true </code> 	   if there are predicates inside the XPath,
	 * 							<code> false </code> otherwise
	 */
	public default boolean hasPredicate(LocationPath path)
	{
		// The assert runs only with -ea. Without it, a null path throws NullPointerException at
		// getSteps().
		assert path != null;
		
		// Jaxen returns a raw list, hence Object and the cast to Step. One step with a predicate
		// is enough, so "a/b[1]/c" gives true and "a/b/c" gives false. Only the steps of this path
		// are looked at.
		for (Object s: path.getSteps())
			if (((Step) s).getPredicates().size() > 0)
				return true;		
		
		// A path with no steps, such as "/", also gives false.
		return false;
	}
	
	/**
	 * Must not return null, because isMatchingNodes iterates it directly. Null entries are
	 * tolerated there and skipped.
	 */
	Collection<XEXPath> getXPaths();
	
	/**
	 * Returns the warning message.
	 * @return Warning message.	
	 */
	public String getWarningMessage();
	
	/**
	 * Returns the error message.
	 * @return Error message.
	 */
	public String getErrorMessage();
	
	/**
	 * Tests if there is no select element or a expression of the select attribute is [xpath has no matching nodes]
	 * @return false if there is an Xpath with locations but no matching nodes, true otherwise
	 */
	public default boolean isMatchingNodes() {
		// An empty XPath collection skips the loop and counts as matching.
		for(XEXPath xpath: getXPaths()){
			// The node-list test does not depend on the XPath. Result is false only if some
			// non-null XPath has at least one location and the current node list is empty. For
			// example, select="item" with zero current nodes gives false, while the same XPath
			// with 3 current nodes gives true.
			if(xpath != null && xpath.getLocations().size()>0 && this.getCurrentNodeList().size()==0) 
				return false;
			
		}
		// Reached when no XPath has locations or the current node list is non-empty.
		return true;
	}

	/**
	 * Returns the complete list of children of current
	 * EvaluableNode instance.
	 * 
	 * @return A list of children that describes all lements below current level.
	 */
	public List<Node> getChildren();
}
