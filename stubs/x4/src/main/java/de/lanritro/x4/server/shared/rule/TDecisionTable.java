// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A DMN decision table: input and output clauses, rules and the hit policy.
 */
@XmlType(propOrder = { "input", "output", "rule" })
public class TDecisionTable extends TExpression {

	private List<TInputClause> input = new ArrayList<>();
	private List<TOutputClause> output = new ArrayList<>();
	private List<TDecisionRule> rule = new ArrayList<>();
	@XmlAttribute
	private THitPolicy hitPolicy;

	public List<TInputClause> getInput() {
		return input;
	}

	public List<TOutputClause> getOutput() {
		return output;
	}

	public List<TDecisionRule> getRule() {
		return rule;
	}

	/**
	 * @return the hit policy, UNIQUE (the schema's default) when none is set
	 */
	public THitPolicy getHitPolicy() {
		return hitPolicy == null ? THitPolicy.UNIQUE : hitPolicy;
	}

	public void setHitPolicy(THitPolicy hitPolicy) {
		this.hitPolicy = hitPolicy;
	}
}
