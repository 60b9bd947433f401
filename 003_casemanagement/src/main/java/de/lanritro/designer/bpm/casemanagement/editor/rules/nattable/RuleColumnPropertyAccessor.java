/*
 * Maps each decision-table rule (one table row) onto editable columns: every input entry first,
 * then every output entry, then one trailing column for the rule description. getInput and
 * getOutput turn a column index into a position in the input or output list and yield empty when
 * the index falls outside it, and each accessor method falls back to the description column in
 * that case. Column properties are the ids of the table's input and output elements, so
 * getColumnProperty and getColumnIndex translate between the two views.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.x4.server.shared.rule.TDMNElement;
import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TLiteralExpression;
import de.lanritro.x4.server.shared.rule.TUnaryTests;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

/**
 * Property accessor for decision table rules.
 * property = id of corresponding input-/output-element
 *
 */
public class RuleColumnPropertyAccessor implements IColumnPropertyAccessor<TDecisionRule> {

	/**
	 * Supplies the column count and the input and output ids; cell values come from each rule's
	 * own entry lists instead.
	 */
	private final TDecisionTable decisionTable;

	public RuleColumnPropertyAccessor(TDecisionTable decisionTable) {
		this.decisionTable = decisionTable;
	}

	/**
	 * The column index is used directly as the list index, so any index at or beyond the list size
	 * yields empty.
	 */
	private <I> Optional<I> getInput(int columnIndex, List<I> inputs) {
		if (inputs.size() > columnIndex)
			return Optional.of(inputs.get(columnIndex));
		return Optional.empty();
	}
	
	/**
	 * Output columns start right after the inputs: with 2 inputs, column 3 becomes output 1, while
	 * column 1 gives -1 and is rejected by the lower bound.
	 */
	private <I, O> Optional<O> getOutput(int columnIndex, List<I> inputs, List<O> outputs) {
		int outputColumnIndex = columnIndex - inputs.size();
		if(outputColumnIndex > -1 && outputs.size() > outputColumnIndex)
			return Optional.of(outputs.get(outputColumnIndex));
		return Optional.empty();
	}

	@Override
	public Object getDataValue(TDecisionRule rowObject, int columnIndex) {
		// Cells in the input range show the unary-test text, and cells in the output range show
		// the literal-expression text.
		Optional<String> value = getInput(columnIndex, rowObject.getInputEntry()).map(TUnaryTests::getText);
		if(value.isPresent())
			return value.get();
		value = getOutput(columnIndex, rowObject.getInputEntry(), rowObject.getOutputEntry()).map(TLiteralExpression::getText);
		// Any column past the inputs and outputs, including the extra last one, shows the
		// description.
		return value.orElse(rowObject.getDescription());
	}

	@Override
	public void setDataValue(TDecisionRule rowObject, int columnIndex, Object newValue) {
		// Values that are not Strings are ignored, so the rule stays unchanged.
		if (newValue instanceof String) {
			Optional<TUnaryTests> input = getInput(columnIndex, rowObject.getInputEntry());
			String value = ((String) newValue).trim();
			if (input.isPresent())
				input.get().setText(value);
			else {
				Optional<TLiteralExpression> output = getOutput(columnIndex, rowObject.getInputEntry(),
						rowObject.getOutputEntry());
				if(output.isPresent())
					output.get().setText(value);
				else
					rowObject.setDescription(value);
			}
		}
	}

	@Override
	public int getColumnCount() {
		// The extra column is the description: 2 inputs and 3 outputs give 6 columns, with the
		// description at index 5.
		return decisionTable.getInput().size() + decisionTable.getOutput().size() + 1;
	}

	@Override
	public String getColumnProperty(int columnIndex) {
		Optional<String> value = getInput(columnIndex, decisionTable.getInput()).map(TDMNElement::getId);
		if(value.isPresent())
			return value.get();
		value = getOutput(columnIndex, decisionTable.getInput(), decisionTable.getOutput()).map(TDMNElement::getId);
		// The description column has no element id, so it gets an empty property.
		return value.orElse("");
	}

	@Override
	public int getColumnIndex(String propertyName) {
		// Input ids are searched first, so an id that appears among both inputs and outputs
		// resolves to the input column.
		int indexOf = decisionTable.getInput().stream().map(TDMNElement::getId).collect(Collectors.toList())
				.indexOf(propertyName);
		if (indexOf < 0) {
			indexOf = decisionTable.getOutput().stream().map(TDMNElement::getId).collect(Collectors.toList())
					.indexOf(propertyName);
			if(indexOf > -1)
				return indexOf + decisionTable.getInput().size();
			return -1;
		}
		return indexOf;
	}

}
