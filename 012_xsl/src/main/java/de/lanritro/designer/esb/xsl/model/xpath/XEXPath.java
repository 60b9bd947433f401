package de.lanritro.designer.esb.xsl.model.xpath;

import org.jaxen.JaxenException;

/**
 * The XPath model itself
 */
public class XEXPath extends BaseXPath {

    private static final long serialVersionUID = -7284757396435780657L;

    /**
     * Constructs a XPath using alternative evaluation.
     */
    public XEXPath(String xpathExpr) throws JaxenException {
        // Defaults to alternative evaluation; this is the constructor parseXPath uses.
        this(xpathExpr, true);
    }

    /**
     * Constructs a XPath.
     * 
     * @param xpathExpr
     *            the xpath expression
     * @param alternativeEvaluation
     *            whether to use alternative evaluation
     */
    public XEXPath(String xpathExpr, boolean alternativeEvaluation) throws JaxenException {
        // Always navigates the model through the shared DocumentNavigator.
        super(xpathExpr, DocumentNavigator.getInstance(), alternativeEvaluation);
    }

}
