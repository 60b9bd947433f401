// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

/**
 * An input column of a decision table.
 */
public class TInputClause extends TDMNElement {

	private TLiteralExpression inputExpression;

	public TLiteralExpression getInputExpression() {
		return inputExpression;
	}

	public void setInputExpression(TLiteralExpression inputExpression) {
		this.inputExpression = inputExpression;
	}
}
