/*
 * Models xsl:template and tracks which source-document nodes it currently matches. setCurrentNode
 * seeds currentNodeList with at most one node. evaluate then replaces that list with whatever the
 * match expression selects from each seed node, and afterwards evaluates every evaluable child. A
 * root template, one whose match attribute is exactly "/", takes its children from the shared
 * context instead of the inherited rebuild.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.x4frontend.FrontEnd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.jaxen.Context;
import org.jaxen.JaxenException;
import org.jaxen.expr.LocationPath;

public class Template extends XslElement implements EvaluationContext {

    public Template(Iterator<?> namespaces) {
        super(Constants.XSL_TEMPLATE, namespaces);
        internalAtts.add(new InternalAttribute(Constants.MATCH, AttributeType.PATTERN, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.NAME, AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.PRIORITY, AttributeType.PRIORITY, DefaultDeclaration.OPTIONAL));
        internalAtts.add(new InternalAttribute(Constants.MODE, AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
    }

    public Template() {
        this(EMPTY_ITERATOR);
    }

    @Override
    protected void rebuildChildren() {
        // This needs both a non-null context and a match of exactly "/"; any other template, or a
        // root template before a context is set, falls back to the inherited rebuild.
        if (context != null && isRootTemplate()) {
            children = context.getAllChildren(this, children, true);
        }
        else
            super.rebuildChildren();
    }

    /**
     * A null argument leaves the list empty before evaluation, so the match expression then has no
     * nodes to select from.
     */
    public void setCurrentNode(Node root) {
        currentNodeList.clear();
        if (root != null) {
            currentNodeList.add(root);
        }
        evaluate();
    }

    @Override
    public void evaluate() {
        // The copy keeps the previous matches readable while currentNodeList is cleared and
        // refilled. For example, one seed node and a match with two location paths give the
        // results of both paths appended in turn, and a node both paths select is added twice.
        final ArrayList<Node> nodeList = new ArrayList<Node>(currentNodeList);
        currentNodeList.clear();
        // With no match expression the list stays empty, but the children below are still
        // evaluated.
        if (getXPath(Constants.MATCH) != null) {
            for (Node currentNode : nodeList) {
                for (LocationPath locationPath : getXPath(Constants.MATCH).getLocations()) {
                    try {
                        final Context xpathContext = getXPath(Constants.MATCH).getContext(currentNode);
                        for (Object node : (List) locationPath.evaluate(xpathContext)) {
                            currentNodeList.add((Node) node);
                        }
                    } catch (JaxenException e) {
                        // A failing path is logged and skipped; results from the other paths and
                        // seed nodes are still collected.
                        FrontEnd.getDefault().logException(e);
                    }
                }
            }
        }
        for (EvaluableNode eval : ViewAs.evaluableChildren(this)) {
            eval.evaluate();
        }
    }

    public static Template createRootTemplate() {
        final Template template = new Template();
        template.appendAttribute(new de.lanritro.designer.esb.xsl.model.xml.Attribute(Constants.MATCH, "/"));
        return template;
    }

    public boolean isRootTemplate() {
        final de.lanritro.designer.esb.xsl.model.xml.Attribute match = getAttribute(Constants.MATCH);
        if (match != null) {
            return "/".equals(match.getValue());
        }
        return false;
    }

    @Override
    public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
        final Map<QName, RegexQuantifier> possibleElements = super.getListOfPossibleChildElements();
        // Adds xsl:param, any number of times, to the children allowed by the inherited rules.
        possibleElements.put(Constants.XSL_PARAM, RegexQuantifier.ZERO_OR_MANY);
        return possibleElements;
    }
}
