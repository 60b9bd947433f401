// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.model.xpath;

import org.jaxen.Context;
import org.jaxen.expr.Expr;
import org.jaxen.expr.Predicate;

/**
 * A predicate that keeps its expression's text but lets every node pass: the mapping shows the nodes a step can
 * reach, whatever its predicates would choose at run time.
 */
public class TruePredicate implements Predicate {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept so that getText shows the predicate as written, even though evaluate never uses it.
	 */
	private Expr expr;

	public TruePredicate(Expr expr) {
		this.expr = expr;
	}

	@Override
	public Expr getExpr() {
		return expr;
	}

	@Override
	public void setExpr(Expr expr) {
		this.expr = expr;
	}

	@Override
	public void simplify() {
		// Replaces the expression with its simplified form, which getText then shows.
		expr = expr.simplify();
	}

	@Override
	public String getText() {
		// Wraps the expression's text in brackets; for example, the text "@id" gives "[@id]".
		return "[" + expr.getText() + "]";
	}

	@Override
	public Object evaluate(Context context) {
		// The context is ignored and TRUE keeps every node of the step, so a[2] or a[@id] keep all
		// the a children.
		return Boolean.TRUE;
	}

	@Override
	public String toString() {
		return getText();
	}
}
