/*
 * Jaxen expression factory that builds this package's NameStep for name tests and wraps every
 * predicate expression in a TruePredicate.
 */
package de.lanritro.designer.esb.xsl.model.xpath;

import org.jaxen.JaxenException;
import org.jaxen.expr.DefaultXPathFactory;
import org.jaxen.expr.Expr;
import org.jaxen.expr.Predicate;
import org.jaxen.expr.Step;
import org.jaxen.expr.iter.IterableAxis;

public class XPathFactory extends DefaultXPathFactory {

	public Step createNameStep(int axis, String prefix, String localName) throws JaxenException
    {
        // The inherited getIterableAxis maps the numeric axis code to its axis iterator.
        IterableAxis iter = getIterableAxis(axis);
        return new NameStep(iter, prefix, localName, createPredicateSet());
    }
	
	@Override
	public Predicate createPredicate(Expr predicateExpr) throws JaxenException {

		return new TruePredicate(predicateExpr);
	}
}
