/*
 * Exposes the decision table's hit policy as the content of the grid corner: every cell, whatever
 * its indices, reads and writes the same value, shown as the first letter of the policy name.
 * Column count follows the number of rules, and row count is inputs plus outputs.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.THitPolicy;

import java.util.stream.Stream;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class DecisionNatTableCornerDataProvider implements IDataProvider
{

	private final TDecisionTable decisionTable;

	public DecisionNatTableCornerDataProvider(TDecisionTable decisionTable)
	{
		this.decisionTable = decisionTable;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex)
	{
		return toDisplayValue(decisionTable.getHitPolicy());
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue)
	{
		decisionTable.setHitPolicy(toValue((String) newValue));
	}

	@Override
	public int getColumnCount()
	{
		return decisionTable.getRule().size();
	}

	@Override
	public int getRowCount()
	{
		return decisionTable.getInput().size() + decisionTable.getOutput().size();
	}
	
	private String toDisplayValue(THitPolicy value)
	{
		return value.name().substring(0, 1);
	}

	/**
	 * Picks the first constant, in declaration order, whose name starts with the given text, so
	 * "C" gives COLLECT unless an earlier constant starts with C; unmatched text falls back to
	 * ANY, and a null value throws at startsWith.
	 */
	private THitPolicy toValue(String displayValue)
	{
		return Stream.of(THitPolicy.values())
				.filter(hp -> hp.name().startsWith(displayValue))
				.findFirst()
				.orElse(THitPolicy.ANY);
	}
}
