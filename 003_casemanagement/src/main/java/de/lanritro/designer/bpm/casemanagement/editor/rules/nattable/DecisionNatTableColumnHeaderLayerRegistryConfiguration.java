/*
 * Builds the NatTable configuration for the decision table's column headers by registering edit,
 * display and style attributes against string labels, which header cells pick up by carrying those
 * labels. The constructor reads the process once and collects sorted variable IDs, sorted
 * non-system placeholder names and every case feature under the process's case categories.
 * configureRegistry later turns these lists into combobox editors. It also registers three string
 * validators, a header style shared by the column header and corner regions, and separate input
 * and output background colors for normal and selected display.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor.CaseFeatureDisplayConverter;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor.CaseFeatureNatComboBoxCellEditor;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class DecisionNatTableColumnHeaderLayerRegistryConfiguration extends BaseRegistryConfiguration
{
	/**
	 * Label strings: a header cell gets an editor, validator or color only if it carries the
	 * matching label. TEXT_EDITOR carries both the text editor and the non-blank validator.
	 */
	final static String TEXT_EDITOR = "COLUMN_HEADER_TEXT_EDITOR";
	final static String DATA_TYPE_EDITOR = "COLUMN_HEADER_DATA_TYPE_EDITOR";
	final static String INPUT_TYPE_EDITOR = "COLUMN_HEADER_INPUT_TYPE_EDITOR";
	final static String OUTPUT_TYPE_EDITOR = "COLUMN_HEADER_OUTPUT_TYPE_EDITOR";
	final static String VARIABLE_EDITOR = "COLUMN_HEADER_VARIABLE_EDITOR";
	final static String CASE_FEATURE_EDITOR = "COLUMN_HEADER_CASE_FEATURE_EDITOR";
	final static String PLACEHOLDER_EDITOR = "COLUMN_HEADER_PLACEHOLDER_EDITOR";
	final static String INPUT_HEADER_GROUP = "COLUMN_HEADER_INPUT_GROUP";
	final static String OUTPUT_HEADER_GROUP = "COLUMN_HEADER_OUTPUT_GROUP";

	/**
	 * These two labels carry only validators here, so a cell needs one of them together with an
	 * editor label to be both editable and checked.
	 */
	final static String XPATH_VALIDATOR = "COLUMN_HEADER_XPATH_VALIDATOR";
	final static String ELEMENT_VALIDATOR = "COLUMN_HEADER_ELEMENT_VALIDATOR";
	
	private static final Font HEADER_FONT = GUIHelper.getFont(new FontData[] {
        new FontData("Verdana", 10, SWT.NORMAL) });
	
	/**
	 * Filled once in the constructor and handed to the combobox editors in configureRegistry; this
	 * class never refills them.
	 */
	private final List<String> variables;
	private final List<String> placeholders;
	private final List<CaseFeature> caseFeatures = new ArrayList<>();

	public DecisionNatTableColumnHeaderLayerRegistryConfiguration(BpmProcessModel process)
	{
		// Each variable source contributes its ID; the list is sorted alphabetically below so the
		// combobox shows names in order.
		variables = (List<String>) ItemTypes.VARIABLE
				.getSourceStream(process)
				.map(Source::getID)
				.collect(Collectors.toList());
		
		// Every placeholder source is cast to PlaceholderSource, system placeholders are dropped,
		// and the rest are listed by full qualified name.
		placeholders = (List<String>) ItemTypes.PLACEHOLDER
				.getSourceStream(process)
				.map(PlaceholderSource.class::cast)
				.map(PlaceholderSource::getSourceItem)
				.filter(Key::isNotSystemPlaceholder)
				.map(Key::getFullQualifiedName)
				.collect(Collectors.toList());
		
		Collections.sort(variables);
		Collections.sort(placeholders);

		// Flattens categories, then their child groups, then each group's children into one list;
		// every grandchild must be a CaseFeature or the cast throws ClassCastException.
		for (CaseCategory cat : process.getCaseData())
		{
			for (CaseBusinessData group : cat.getChildren())
			{
				caseFeatures.addAll((Collection<? extends CaseFeature>) group.getChildren().stream().map(CaseFeature.class::cast).collect(Collectors.toList()));
			}
		}
	}
	
	/**
	 * Each editor method pairs one editor with one label, validators and styles are added
	 * afterwards, and the two header groups each get a normal and a selected color.
	 */
	@Override
	protected void configureRegistry()
	{
		registerTextCellEditor(TEXT_EDITOR);
		registerInputTypeComboBoxCellEditor();
		registerOutputTypeComboBoxCellEditor();
		registerDataTypeComboBoxCellEditor();
		registerVariableComboBoxCellEditor();
		registerPlaceholderComboBoxCellEditor();
		registerCaseFeatureComboBoxCellEditor();
		
		registerValidators();
		
		registerDefaultHeaderStyle();
		
		// Input and output header groups each get one background in normal mode and another when
		// selected.
		registerColorForLabel(TableColors.INPUT_COLOR_HEADER, DisplayMode.NORMAL, INPUT_HEADER_GROUP);
		registerColorForLabel(TableColors.INPUT_COLOR_SELECTED, DisplayMode.SELECT, INPUT_HEADER_GROUP);		
		
		registerColorForLabel(TableColors.OUTPUT_COLOR_HEADER, DisplayMode.NORMAL, OUTPUT_HEADER_GROUP);
		registerColorForLabel(TableColors.OUTPUT_COLOR_SELECTED, DisplayMode.SELECT, OUTPUT_HEADER_GROUP);
	}
	
	/**
	 * The same Style instance is registered for the column header and corner regions, so both use
	 * the widget background color and the Verdana 10 font in normal mode.
	 */
	private void registerDefaultHeaderStyle()
	{
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.COLOR_WIDGET_BACKGROUND );
		cellStyle.setAttributeValue(CellStyleAttributes.FONT, HEADER_FONT);
		
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				cellStyle, 
				DisplayMode.NORMAL, 
				GridRegion.COLUMN_HEADER);

		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				cellStyle, 
				DisplayMode.NORMAL, 
				GridRegion.CORNER);
	}
	
	/**
	 * Only the background color is set, and it applies just to cells carrying the given label in
	 * the given display mode.
	 */
	private void registerColorForLabel(Color color, DisplayMode displayMode, String label)
	{
		Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, color);
		
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				style, 
				displayMode, 
				label);
	}
	
	/**
	 * Fixed choices for the kind of an input column; the output list further down has Output
	 * instead of Input and offers no Placeholder.
	 */
	private void registerInputTypeComboBoxCellEditor()
	{
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				new Object[] {"Input", "Placeholder", "Variable", "Case State" , "Case Feature"});
		registerComboBoxCellEditor(comboBoxCellEditor, INPUT_TYPE_EDITOR);
	}
	
	private void registerOutputTypeComboBoxCellEditor()
	{
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				new Object[] {"Output", "Variable", "Case State", "Case Feature"});
		registerComboBoxCellEditor(comboBoxCellEditor, OUTPUT_TYPE_EDITOR);
	}
	
	private void registerDataTypeComboBoxCellEditor()
	{
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				new Object[] {"string", "number", "boolean"});
		registerComboBoxCellEditor(comboBoxCellEditor, DATA_TYPE_EDITOR);
	}
	
	private void registerVariableComboBoxCellEditor()
	{
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				variables);
		// Free edit lets the user type a variable name that is not in the collected list.
		comboBoxCellEditor.setFreeEdit(true);
		registerComboBoxCellEditor(comboBoxCellEditor, VARIABLE_EDITOR);
	}
	
	private void registerCaseFeatureComboBoxCellEditor()
	{
		CaseFeatureNatComboBoxCellEditor comboBoxCellEditor = new CaseFeatureNatComboBoxCellEditor(
				caseFeatures);
		// Free edit is off, so only one of the collected case features can be chosen.
		comboBoxCellEditor.setFreeEdit(false);
		registerComboBoxCellEditorWithCaseFeatureDisplayConverter(comboBoxCellEditor, CASE_FEATURE_EDITOR);
	}

	private void registerPlaceholderComboBoxCellEditor()
	{
		ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(
				placeholders);
		registerComboBoxCellEditor(comboBoxCellEditor, PLACEHOLDER_EDITOR);
	}
	
	/**
	 * Each validator is registered for edit mode under its own label and receives the raw edited
	 * value, which it casts to String.
	 */
	private void registerValidators()
	{
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new DataValidator() {
			@Override
			public boolean validate(int columnIndex, int rowIndex, Object newValue) {
				// Rejects null and whitespace-only text such as "  "; a non-String value would
				// throw ClassCastException at this cast.
				String stringValue = (String) newValue;
				if(stringValue == null || stringValue.trim().isEmpty())
				{
					return false;
				}
				return true;
			}
		}, DisplayMode.EDIT, TEXT_EDITOR);

		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new DataValidator() {
			@Override
			public boolean validate (int columnIndex, int rowIndex, Object newValue) {
				String xPath = (String) newValue;
				if(xPath == null)
				{
					return false;
				}
				// XPath regexp
				if(!xPath.matches("^(/?[a-zA-Z]\\w*)+$"))
				{
					return false;
				}
				return true;
			}
		}, DisplayMode.EDIT, XPATH_VALIDATOR);

		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new DataValidator() {
			@Override
			public boolean validate (int columnIndex, int rowIndex, Object newValue) {
				String elementName = (String) newValue;
				if(elementName == null)
				{
					return false;
				}
				// Element name regexp
				if(!elementName.matches("^[a-zA-Z]\\w*$"))
				{
					return false;
				}
				return true;
			}
		}, DisplayMode.EDIT, ELEMENT_VALIDATOR);
	}

	/**
	 * Registers the editor and a combobox painter for edit mode, marks the label editable in
	 * normal and edit mode, and adds a display converter built over the same caseFeatures list for
	 * normal mode, so a stored value is rendered through the same features the editor offers.
	 */
	private void registerComboBoxCellEditorWithCaseFeatureDisplayConverter(
			ComboBoxCellEditor comboBoxCellEditor, final String label)
	{
		ComboBoxPainter comboBoxPainter = new ComboBoxPainter();

		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT, label);
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, comboBoxPainter, DisplayMode.EDIT, label);

		// if the cell is in EDIT mode it is only editable if the config attribute
		// is set to true for the corresponding label
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.NORMAL, label);
		getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, label);
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, new CaseFeatureDisplayConverter(caseFeatures), DisplayMode.NORMAL, label);
	}
}
