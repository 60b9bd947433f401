package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.designer.esb.xsl.model.xpath.XPathFactory;
import de.lanritro.designer.esb.xsl.model.xslt.EvaluationContext;
import de.lanritro.designer.esb.xsl.model.xslt.ForEach;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.lineviewer.XPathContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.jaxen.JaxenException;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.Step;

/**
 * Wraps the target in a new xsl:for-each selecting locationPath and rewrites the XPaths of the
 * target and its context children so they still resolve inside the loop's new context.
 */
public class CreateForEach extends LocationPathOperation
{
	public CreateForEach(Node target, Node source)
	{
		this(target, source, getNotificationBuffer(target));
	}

	private CreateForEach(Node target, Node source, NotificationBuffer notification)
	{
		// The parent is passed because the target itself is moved under the new for-each.
		super(target.getParent(), source, CommonMessages.CreateForEach_CreateForEach, notification, target);

		ForEach forEach = new ForEach();
		addOperation(new WrapNode(target, forEach, notification));
		addOperation(new EditXPath(forEach, Constants.SELECT, locationPath, notification));

		// The original parent is the starting point when a path has to be made absolute.
		Node anchorNode = target.getParent();
		if (target instanceof EvaluableNode)
		{
			adjustXPaths((XslElement) target, notification, anchorNode);
		}
		
		// Evaluable attributes are not edited in place; a copy with rewritten attribute value
		// templates replaces them.
		for (EvaluableNode e : XPathContentProvider.getContextChildren(target))
		{		
			if (e instanceof XslElement)
			{
				adjustXPaths((XslElement) e, notification, anchorNode);
			}
			
			if (e instanceof Attribute && e.isEvaluable())
			{
				Attribute oldAttr = (Attribute) e;
				Attribute newAttr = new Attribute(oldAttr.getName(), false);
				
				// Set old value, replaced below with rewritten XPaths
				newAttr.setValue(oldAttr.getValue());

				// Replace all XPaths found in value, which are in the last part of AVT here
				oldAttr.getXPaths().stream()
				.collect(Collectors.toMap(x -> x.toString(), x -> rewriteXPaths(x, anchorNode, locationPath), (a, b) -> a))
				.forEach((o, n) -> newAttr
							.setValue(newAttr.getValue().replace("{" + o + "}", "{" + n + "}")));
			
				addOperation(new ReplaceNode(oldAttr, newAttr, notification));
			}			
		}
	}

	private void adjustXPaths(XslElement target, NotificationBuffer n, Node anchorNode)
	{
		for (QName name : target.getAttributeNamesForXPaths())
		{
			addOperation(new EditXPath(target, name, rewriteXPaths(target.getXPath(name), anchorNode, locationPath), n));
		}
	}

	private String rewriteXPaths(XEXPath childsXPath, Node anchorNode, String anchorPath)
	{
		// We don't have the operator-root in XPath context, so we have to remove the outer parts 
		
		if (childsXPath == null)
		{
			return "";
		}
	
		// Selecting the current node does not change the context, so paths stay as they are.
		if (".".equals(anchorPath) || "self::node()".equals(anchorPath))
		{
			return childsXPath.toString();
		}
		
		// Use only first XPath locations for comparison, must be similar with e.g. "parent::School"
		@SuppressWarnings("unchecked")
		List<Step> steps = ((LocationPath) asXPath(anchorPath).getLocations().get(0)).getSteps();
		Map<String,String> replacementMap = new HashMap<>();
		
		for (LocationPath path : childsXPath.getLocations())
		{
			// Absolute paths do not depend on the context node and need no rewrite.
			if (path.isAbsolute())
			{
				continue;
			}
			
			@SuppressWarnings("unchecked")
			List<Step> pathSteps = new ArrayList<>(path.getSteps());
			boolean doRelativization = true;
			// Only the common prefix length is compared. Example: anchor "a/b" and path "a/b/c"
			// give 2, with "a" they give 1.
			int size = path.getSteps().size() >= steps.size() ? steps.size() : pathSteps.size();
			
			// First handle different relations between current and find anchor XPath ('if's' condition)
			for (int i = 0; i < size; i++)
			{
				Step feStep = steps.get(i);
				Step pathStep = pathSteps.get(i);
				
				if (!feStep.getText().equals(pathStep.getText()))
				{
					// A differing step means the path does not lie under the loop selection, so it
					// is made absolute from the anchor.
					replacementMap.put(path.getText(), getAbsoluteLocationPath(path, anchorNode));
					doRelativization = false;
					break;
				}
			}
			
			if (doRelativization)
			{
				// Example: anchor "a/b" and path "a/b" give "."; path "a" gives an absolute path;
				// path "a/b/c" becomes "c".
				if (pathSteps.size() == steps.size())
				{				
					// We don't have parent object itself in expression
					replacementMap.put(path.getText(), ".");
				}
				else if (pathSteps.size() < steps.size())
				{
					// Object is possesed by target, so it needs the absolute path (per definition)
					replacementMap.put(path.getText(), getAbsoluteLocationPath(path, anchorNode));
				}
				else
				{
					// Relativize path
					for (int i = 0; i < size; i++)
					{
						// This edits the parsed path's own step list, so the later
						// getRootExpr().getText() already holds the shortened path. Here size
						// equals the anchor's step count.
						path.getSteps().remove(0);
					}
				} 
			}
		}
		
		// Replace with new XPath text
		String xpath = childsXPath.getRootExpr().getText();
		// We search for a string, not a regex
		for (Map.Entry<String,String> entry : replacementMap.entrySet())
		{
			// Both key and value are quoted, so path characters such as "(" or "$" are taken
			// literally.
			xpath = xpath.replaceAll(Pattern.quote(entry.getKey()), Matcher.quoteReplacement(entry.getValue()));
		}
	
		// Hack... for higher readability, better if Jaxen can expand same as input
		xpath = convertToAbbreviatedSyntax(xpath);
		
		return xpath;
	}
	
	
	private XEXPath asXPath(String xpath)
	{
		try
		{
			return new XEXPath(xpath);
		}
		catch (JaxenException e)
		{
			// Will not happen, as XPath is in context
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds "/" + the steps of every enclosing evaluation context, outermost first, followed by
	 * the path's own steps. Example: contexts "a" (outer) and "b" (inner) with path "c" give
	 * "/a/b/c".
	 */
	private String getAbsoluteLocationPath(LocationPath path, Node anchorNode)
	{
		// Full path of child operand
		try
		{
			LocationPath newPath = new XPathFactory().createRelativeLocationPath();
			
			// Starting position is the operand where called from
			EvaluableNode parent = anchorNode instanceof EvaluableNode && ((EvaluableNode) anchorNode).isEvaluable() ? (EvaluableNode) anchorNode : XPathContentProvider.getParent(anchorNode);
			
			// Append child
			newPath.getSteps().addAll(path.getSteps());						
			
			for (; parent != null; parent = XPathContentProvider.getParent((Node) parent))
			{				
				if (parent instanceof EvaluationContext)
				{
					// Prepend all steps from context.
					for (XEXPath xpath : ((EvaluationContext) parent).getXPaths())
					{
						List<?> contextSteps = ((LocationPath) xpath.getLocations().get(0)).getSteps();
						List<Step> steps = new ArrayList<>(newPath.getSteps());
						
						// Each context's steps are prepended while walking outward, so outer
						// contexts end up in front.
						newPath.getSteps().clear();
						newPath.getSteps().addAll(contextSteps);
						newPath.getSteps().addAll(steps);
					}
				}
			}
				
			return "/" + newPath.getText();
		}
		catch (JaxenException e)
		{
			// XPath constructed from existing, thus will
			// not fail
			return null;
		}
	}

	/**
	 * Restores abbreviated syntax in the XPath text, e.g. "a/descendant-or-self::node()/b" to
	 * "a//b" and "parent::node()" to "..".
	 */
	private String convertToAbbreviatedSyntax(String xpath)
	{
		String copy = xpath;
				
		if (copy.contains("/descendant-or-self::node()/"))
		{
			copy = copy.replaceAll("/descendant-or-self::node\\(\\)/", "//");
		}
		
		if (copy.contains("parent::node()"))
		{
			copy = copy.replaceAll("parent::node\\(\\)", "..");
		}
		
		return copy;
	}
}
