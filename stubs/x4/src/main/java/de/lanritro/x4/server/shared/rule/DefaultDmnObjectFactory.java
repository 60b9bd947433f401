// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import javax.xml.namespace.QName;

/**
 * Builds the empty clauses and entries of a decision table. A column's source type and source
 * expression are kept as extension attributes on the input expression or the output clause.
 */
public class DefaultDmnObjectFactory {

	static final String EXTENSION_NAMESPACE = "urn:designer:dmn:extension";

	/** Source type of a column: Input, Output, Placeholder, Variable, Case State or Case Feature. */
	public static final QName TYPE_ATTRIBUTE = new QName(EXTENSION_NAMESPACE, "type", "ext");
	/** Source expression of a column (XPath, placeholder or variable name, case feature UUID). */
	public static final QName EXPRESSION_ATTRIBUTE = new QName(EXTENSION_NAMESPACE, "expression", "ext");

	public TUnaryTests createEmptyInputEntry() {
		TUnaryTests entry = new TUnaryTests();
		entry.setText("");
		return entry;
	}

	public TLiteralExpression createEmptyOutputEntry() {
		TLiteralExpression entry = new TLiteralExpression();
		entry.setText("");
		return entry;
	}

	/**
	 * @param number the column's number, for its id and label
	 */
	public TInputClause createEmptyInputClause(int number) {
		TLiteralExpression expression = new TLiteralExpression();
		expression.setTypeRef(new QName("string"));
		expression.setText("Input" + number);
		expression.getOtherAttributes().put(TYPE_ATTRIBUTE, "Input");
		expression.getOtherAttributes().put(EXPRESSION_ATTRIBUTE, "");
		TInputClause clause = new TInputClause();
		clause.setId("Input_" + number);
		clause.setLabel("Input " + number);
		clause.setInputExpression(expression);
		return clause;
	}

	/**
	 * @param number the column's number, for its id, label and name
	 */
	public TOutputClause createEmptyOutputClause(int number) {
		TOutputClause clause = new TOutputClause();
		clause.setId("Output_" + number);
		clause.setLabel("Output " + number);
		clause.setName("Output" + number);
		clause.setTypeRef(new QName("string"));
		clause.getOtherAttributes().put(TYPE_ATTRIBUTE, "Output");
		clause.getOtherAttributes().put(EXPRESSION_ATTRIBUTE, "");
		return clause;
	}
}
