// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * A row of a decision table: one entry per input clause and one per output clause.
 */
@XmlType(propOrder = { "inputEntry", "outputEntry" })
public class TDecisionRule extends TDMNElement {

	private List<TUnaryTests> inputEntry = new ArrayList<>();
	private List<TLiteralExpression> outputEntry = new ArrayList<>();

	public List<TUnaryTests> getInputEntry() {
		return inputEntry;
	}

	public List<TLiteralExpression> getOutputEntry() {
		return outputEntry;
	}
}
