/*
 * Exposes the decision table's input and output clauses as a five-row column header, with one
 * extra annotation column at the right, and writes header edits back into the DMN model. Columns
 * are the inputs in order, then the outputs, then the annotation. Every row is read through lists
 * rebuilt from the table on each call, so they always match its current clauses. Row 0 holds the
 * label, row 1 the source type, row 2 the type reference and row 3 the expression, while row 4 is
 * hidden. Writing the type or the expression cascades into derived rows, and each write fires a
 * column type change event on the owning layer.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.rule.DefaultDmnObjectFactory;
import de.lanritro.x4.server.shared.rule.TDMNElement;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TExpression;
import de.lanritro.x4.server.shared.rule.TInputClause;
import de.lanritro.x4.server.shared.rule.TLiteralExpression;
import de.lanritro.x4.server.shared.rule.TOutputClause;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

/**
 * Represents the data provider for the NatTable's column header.
 *
 */
public class DecisionNatTableColumnHeaderDataProvider implements IDataProvider {

	/**
	 * Value delegate type that allows to set column values.
	 */
	interface ValueDelegate extends Consumer<String> {
	}

	/**
	 * Kind of a column by its position: inputs first, then outputs, then the single trailing
	 * annotation column.
	 */
	public enum ColumnType {
		INPUT, OUTPUT, ANNOTATION
	}

	private static final String EMPTY_STRING = "";
	private DecisionNatTableColumnHeaderLayer layer;
	private final TDecisionTable decisionTable;
	/**
	 * Fully qualified names of non-system placeholders mapped to their type names, built once in
	 * the constructor from the process model.
	 */
	private final Map<String, String> placeholderTypes;
	/**
	 * Case feature UUID strings mapped to their data type names, filled in the constructor.
	 */
	private final Map<String, String> caseFeatureTypes = new HashMap<>();

	public DecisionNatTableColumnHeaderDataProvider(BpmProcessModel processModel, TDecisionTable decisionTable,
			DecisionNatTableColumnHeaderLayer layer) {
		this.decisionTable = decisionTable;
		this.layer = layer;
		// Collecting with toMap throws if two placeholders share a fully qualified name.
		this.placeholderTypes = ItemTypes.PLACEHOLDER.getSourceStream(processModel)
				.map(PlaceholderSource.class::cast).map(PlaceholderSource::getSourceItem)
				.filter(Key::isNotSystemPlaceholder).collect(toMap(Key::getFullQualifiedName, Key::getType));
		for (CaseCategory cat : processModel.getCaseData()) {
			// Every child of a group is cast to a case feature, and its UUID string becomes the
			// key that a Case Feature expression is looked up by.
			for (CaseBusinessData group : cat.getChildren())
				group.getChildren().stream().forEach(
						e -> caseFeatureTypes.put(e.getUuid().toString(), ((CaseFeature) e).getDataType().toString()));
		}
		// The empty key maps to string, so clearing the expression of a Case Feature column yields
		// the type reference string instead of an empty one.
		caseFeatureTypes.put("", "string");
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		setDataValueInternal(columnIndex, rowIndex, newValue);
		// The event is fired even when the write was ignored for the annotation column or the
		// hidden row.
		layer.fireLayerEvent(new ColumnTypeChangedEvent(columnIndex));
	}

	private void setDataValueInternal(int columnIndex, int rowIndex, Object newValue) {
		if (isAnnotationColumn(columnIndex) || isInvisibleWorkaroundRow(rowIndex))
			return;

		// Only strings are accepted here, and null is stored as the empty string.
		String value = newValue == null ? EMPTY_STRING : (String) newValue;

		switch (rowIndex) {
		case 0:
			getIOElements().get(columnIndex).setLabel(value);
			// Inputs take the cleaned value as the input expression's text and outputs as the
			// clause's name; removing non-word characters turns "Credit Score!" into
			// "CreditScore".
			getValueDelegate().get(columnIndex).accept(value.replaceAll("\\W", ""));
			break;
		case 1:
			// The type is stored as an extra attribute on the input expression for inputs and on
			// the output clause for outputs.
			getOtherAttributes().get(columnIndex).put(DefaultDmnObjectFactory.TYPE_ATTRIBUTE, value);
			// For Placeholder and Case State the type reference is cleared first. The expression
			// is always cleared next, and that write derives the type reference again, so
			// switching to Case State ends with string.
			if ("Placeholder".equals(value) || "Case State".equals(value)) {
				setDataValueInternal(columnIndex, 2, ""); // Set type ref of input expression
			}
			setDataValueInternal(columnIndex, 3, ""); // Set expression of input expression
			break;
		case 2:
			getTypeRefDelegate().get(columnIndex).accept(value);
			break;
		case 3:
			getOtherAttributes().get(columnIndex).put(DefaultDmnObjectFactory.EXPRESSION_ATTRIBUTE, value);
			// The type reference follows from the source type in row 1; for any other source type
			// it is left as it was.
			if ("Placeholder".equals(getDataValue(columnIndex, 1))) {
				setDataValueInternal(columnIndex, 2, mapPlaceholderTypeToTypeRef(value)); // Set type ref of input
																							// expression
			} else if ("Case State".equals(getDataValue(columnIndex, 1))) {
				setDataValueInternal(columnIndex, 2, "string");
			} else if ("Case Feature".equals(getDataValue(columnIndex, 1))) {
				setDataValueInternal(columnIndex, 2, mapCaseFeatureTypeToTypeRef(value));
			}
			break;
		default:
			// row index 4 is invisible
			throw new IllegalArgumentException("More than " + getRowCount() + "rows are not supported.");
		}
	}

	/**
	 * Looks up the placeholder's type by name: Integer and Decimal give number, Boolean gives
	 * boolean, any other known type gives string, and an unknown name gives the empty string.
	 */
	private String mapPlaceholderTypeToTypeRef(String placeholderName) {
		String placeholderType = placeholderTypes.get(placeholderName);
		if (placeholderType == null)
			return EMPTY_STRING;
		switch (placeholderType) {
		case "Integer":
		case "Decimal":
			return "number";
		case "Boolean":
			return "boolean";
		default:
			return "string";
		}
	}

	/**
	 * Uses the same mapping as for placeholders, but the key is the expression, matched against
	 * case feature UUID strings; the empty expression resolves to string through the entry added
	 * in the constructor.
	 */
	private String mapCaseFeatureTypeToTypeRef(String dataType) {
		String featureType = caseFeatureTypes.get(dataType);
		if (featureType == null)
			return EMPTY_STRING;
		switch (featureType) {
		case "Integer":
		case "Decimal":
			return "number";
		case "Boolean":
			return "boolean";
		default:
			return "string";
		}
	}

	@Override
	public int getColumnCount() {
		// One column per input, one per output and the annotation column; two inputs and one
		// output give four.
		return decisionTable.getInput().size() + decisionTable.getOutput().size() + 1;
	}

	@Override
	public int getRowCount() {
		// Five rows are displayed, where the last one is invisible.
		return 5;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		// The annotation column and the hidden row have no data and read as null.
		if (isAnnotationColumn(columnIndex) || isInvisibleWorkaroundRow(rowIndex))
			return null;
		List<String> currentRow;
		if (rowIndex == 0)
			currentRow = getLabels();
		else if (rowIndex == 1)
			currentRow = getTypes();
		else if (rowIndex == 2)
			currentRow = getDataTypes();
		else
			// only reached for rowIndex == 3
			currentRow = getExpressions();
		// List positions match column indexes because every row list concatenates inputs before
		// outputs.
		return currentRow.get(columnIndex);
	}

	public boolean isAnnotationColumn(int columnIndex) {
		if (columnIndex == getColumnCount() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * With two inputs and one output, indexes 0 and 1 are INPUT, 2 is OUTPUT, 3 is ANNOTATION, and
	 * 4 or more throws.
	 */
	public ColumnType getColumnType(int columnIndex) {
		int inputSize = decisionTable.getInput().size();
		int outputSize = decisionTable.getOutput().size();
		if (columnIndex < inputSize) {
			return ColumnType.INPUT;
		}
		if (columnIndex < inputSize + outputSize) {
			return ColumnType.OUTPUT;
		}
		if (columnIndex == inputSize + outputSize) {
			return ColumnType.ANNOTATION;
		}
		throw new IndexOutOfBoundsException();
	}

	private boolean isInvisibleWorkaroundRow(int rowIndex) {
		if (rowIndex == getRowCount() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new list on each call, but setting a label on its elements changes the clauses
	 * themselves.
	 */
	private List<TDMNElement> getIOElements() {
		List<TDMNElement> elements = new ArrayList<>(decisionTable.getInput());
		elements.addAll(decisionTable.getOutput());
		return elements;
	}

	/**
	 * For inputs the attributes come from the input expression, not from the clause.
	 */
	private List<Map<QName, String>> getOtherAttributes() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(TDMNElement::getOtherAttributes), decisionTable.getOutput().stream()
						.map(TDMNElement::getOtherAttributes))
				.collect(toList());
	}

	private List<ValueDelegate> getTypeRefDelegate() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(this::createTypeRefDelegate), decisionTable.getOutput().stream()
						.map(this::createTypeRefDelegate))
				.collect(toList());
	}

	private ValueDelegate createTypeRefDelegate(TExpression inputExpression) {
		// The string becomes the local part of a QName without a namespace, which getDataTypes
		// reads back unchanged.
		return value -> inputExpression.setTypeRef(new QName(value));
	}

	private ValueDelegate createTypeRefDelegate(TOutputClause outputClause) {
		return value -> outputClause.setTypeRef(new QName(value));
	}

	private List<String> getLabels() {
		return getIOElements().stream().map(TDMNElement::getLabel).collect(toList());
	}

	private List<String> getTypes() {
		return getOtherAttributes().stream().map(map -> map.get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE))
				.collect(toList());
	}

	private List<String> getExpressions() {
		return getOtherAttributes().stream().map(map -> map.get(DefaultDmnObjectFactory.EXPRESSION_ATTRIBUTE))
				.collect(toList());
	}

	private List<String> getDataTypes() {
		// Reads only the local part of each type reference, matching what the type reference
		// delegates write.
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(TExpression::getTypeRef), decisionTable.getOutput().stream()
						.map(TOutputClause::getTypeRef))
				.map(QName::getLocalPart).collect(toList());
	}

	/**
	 * Like the other list builders, this rebuilds the delegates on each call in input-then-output
	 * order.
	 */
	private List<ValueDelegate> getValueDelegate() {
		return Stream
				.concat(decisionTable.getInput().stream().map(TInputClause::getInputExpression)
						.map(this::createValueDelegate), decisionTable.getOutput().stream()
						.map(this::createValueDelegate))
				.collect(toList());
	}

	private ValueDelegate createValueDelegate(TLiteralExpression inputExpression) {
		return inputExpression::setText;
	}

	private ValueDelegate createValueDelegate(TOutputClause outputClause) {
		return outputClause::setName;
	}
}
