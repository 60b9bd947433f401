/*
 * Sets up a NatTable config registry for a decision table editor by linking cell editors, a
 * painter, a validator, editable rules, a display converter and styles to string labels, so that
 * any cell carrying a label gets that behaviour. The constructor reads the case states from the
 * process model and builds a sorted list of prefixed content-assist proposals from it.
 * configureRegistry then uses both: the proposals feed the text editor, and the case states feed
 * the combo box editor and its display converter.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor.CaseStateDisplayConverter;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor.CaseStateNatComboBoxCellEditor;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor.DMNTextCellEditor;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.dialog.conditioneditor.ItemTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.data.validate.IDataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.swt.graphics.Color;

public class DecisionNatTableRegistryConfiguration extends AbstractRegistryConfiguration
{
   /**
    * Private label, so the left alignment registered under it reaches only cells that this class
    * itself labels.
    */
   private static final String ALIGN_CELL_CONTENTS_LEFT_CONFIG_LABEL = "alignCellContentsLeftConfigLabel";
   
   public static final String BODY_TEXT_EDITOR = "BODY_TEXT_EDITOR";
   public static final String BODY_CASE_STATE_COMBOBOX_EDITOR = "BODY_CASE_STATE_COMBOBOX_EDITOR";
   public static final String S_FEEL_VALIDATOR = "BODY_SFEEL_VALIDATOR";
   public static final String INPUT_ROW_ODD = "BODY_INPUT_ROW_ODD";
   public static final String INPUT_ROW_EVEN = "BODY_INPUT_ROW_EVEN";
   public static final String OUTPUT_ROW_ODD = "BODY_OUTPUT_ROW_ODD";
   public static final String OUTPUT_ROW_EVEN = "BODY_OUTPUT_ROW_EVEN";
   
   /**
    * Each prefix marks the kind of a content-assist proposal; CASE_STATE_PREFIX plus CASE_STATE
    * gives the single proposal "c:state".
    */
   public static final String VARIABLE_PREFIX = "v:";
   public static final String CASE_FEATURE_PREFIX = "f:";
   public static final String PLACEHOLDER_PREFIX = "p:";
   public static final String CASE_STATE_PREFIX = "c:";
   public static final String CASE_STATE = "state";

   /**
    * Shared by the combo box editor and its display converter, so editing and display use the same
    * list of states.
    */
   private final List<CaseState> caseStates;
   /**
    * Computed once in the constructor and reused by the text editor; the processModel passed in
    * must be non-null.
    */
   private final List<String> suggestions;

   public DecisionNatTableRegistryConfiguration(BpmProcessModel processModel)
   {
      this.caseStates = processModel.getCaseStates();
      this.suggestions = getContentAssistSuggestionList(processModel);
   }

   @Override
   public void configureRegistry(IConfigRegistry configRegistry)
   {
      // Every registration here uses its own combination of attribute, display mode and label, so
      // changing the order of these calls does not change the result.
      registerEditableCells(configRegistry);
      registerCaseStateComboBoxCellEditor(configRegistry);
      registerSecurityDescriptionCellStyle(configRegistry);
      registerEditableRules(configRegistry);
      
      // colors
      registerColorForLabel(configRegistry, TableColors.INPUT_COLOR_ODD, DisplayMode.NORMAL, INPUT_ROW_ODD);
      // Each odd/even input/output row label gets its own background colour, in NORMAL mode only.
      registerColorForLabel(configRegistry, TableColors.INPUT_COLOR_EVEN, DisplayMode.NORMAL, INPUT_ROW_EVEN);
      registerColorForLabel(configRegistry, TableColors.OUTPUT_COLOR_ODD, DisplayMode.NORMAL, OUTPUT_ROW_ODD);
      registerColorForLabel(configRegistry, TableColors.OUTPUT_COLOR_EVEN, DisplayMode.NORMAL, OUTPUT_ROW_EVEN);
   }

   private void registerSecurityDescriptionCellStyle(IConfigRegistry configRegistry)
   {
      Style cellStyle = new Style();
      cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
      // Left alignment is registered only for NORMAL mode under the private label.
      configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, ALIGN_CELL_CONTENTS_LEFT_CONFIG_LABEL);
   }

   private void registerEditableCells(IConfigRegistry configRegistry)
   {
      DMNTextCellEditor textCellEditor = new DMNTextCellEditor(true);
      // The editor receives the proposal list already built and sorted by the constructor.
      textCellEditor.setContentProposals(suggestions);
      configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor, DisplayMode.NORMAL, BODY_TEXT_EDITOR);
      // The validator sits under its own label and EDIT mode, apart from the editor's label, so a
      // cell is validated only if it also carries S_FEEL_VALIDATOR.
      configRegistry.registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, getFeelExpressionValidator(), DisplayMode.EDIT, S_FEEL_VALIDATOR);
   }

   private void registerCaseStateComboBoxCellEditor(IConfigRegistry configRegistry)
   {
      CaseStateNatComboBoxCellEditor comboBoxCellEditor = new CaseStateNatComboBoxCellEditor(caseStates);
      registerComboBoxCellEditor(configRegistry, comboBoxCellEditor, BODY_CASE_STATE_COMBOBOX_EDITOR);
   }

   private void registerEditableRules(IConfigRegistry configRegistry)
   {
      // The text editor label is made editable only in EDIT mode, while registerComboBoxCellEditor
      // marks its label editable in both modes.
      configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, BODY_TEXT_EDITOR);
   }

   private void registerColorForLabel(IConfigRegistry configRegistry, final Color color, final DisplayMode displayMode, final String... labels)
   {
      // An explicit null array is skipped; an empty array registers nothing.
      if (labels != null)
      {
         // All labels in one call share this single Style instance.
         final Style style = new Style();
         style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, color);
         for (String label : labels)
         {
            configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, displayMode, label);
         }
      }
   }

   private IDataValidator getFeelExpressionValidator()
   {
      return new DataValidator()
      {
         @Override
         public boolean validate(int columnIndex, int rowIndex, Object newValue)
         {
            // newValue must be a String or null; any other type makes this cast throw
            // ClassCastException.
            String expression = (String) newValue;
            // Example: "x > 5" passes, while null, "" and "   " (blank after trimming) fail.
            if (expression != null && !expression.trim().isEmpty())
            {
               return true;
            }
            return false;
         }
      };
   }

   private void registerComboBoxCellEditor(IConfigRegistry configRegistry, ComboBoxCellEditor comboBoxCellEditor, String label)
   {
      // The editor and the painter apply only in EDIT mode; the display converter below applies in
      // NORMAL mode.
      ComboBoxPainter comboBoxPainter = new ComboBoxPainter();
      configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT, label);
      configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, comboBoxPainter, DisplayMode.EDIT, label);
      // Registered for both NORMAL and EDIT so that the combo cell counts as editable in either
      // mode.
      configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.NORMAL, label);
      configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, label);
      // Converts case state values for display using the same caseStates list as the editor.
      configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, new CaseStateDisplayConverter(caseStates), DisplayMode.NORMAL, label);
   }
   
   private List<String> getContentAssistSuggestionList(BpmProcessModel processModel)
   {
      List<String> result = new ArrayList<>();
      // Each variable source ID gets the "v:" prefix; an ID "amount" becomes "v:amount".
      result.addAll(ItemTypes.VARIABLE.getSourceStream(processModel).map(Source::getID).map(e -> new StringBuilder(VARIABLE_PREFIX).append(e).toString()).collect(Collectors.toList()));
      // Every placeholder source is cast to PlaceholderSource; system placeholders are dropped and
      // the rest are added as "p:" plus the full qualified name.
      result.addAll(ItemTypes.PLACEHOLDER.getSourceStream(processModel)
                                           .map(PlaceholderSource.class::cast)
                                           .map(PlaceholderSource::getSourceItem)
                                           .filter(Key::isNotSystemPlaceholder)
                                           .map(Key::getFullQualifiedName)
                                           .map((placeholder) -> new StringBuilder(PLACEHOLDER_PREFIX).append(placeholder).toString())
                                           .collect(Collectors.toList()));
      // Only features two levels down (category, then group, then feature) add entries, as "f:"
      // plus the name; names of categories and groups are not added.
      for (CaseCategory cat : processModel.getCaseData())
      {
         for (CaseBusinessData group : cat.getChildren())
         {
            result.addAll(group.getChildren()
                               .stream()
                               .map((feature) -> new StringBuilder(CASE_FEATURE_PREFIX).append(feature.getName()).toString())
                               .collect(Collectors.toList()));
         }
      }
      result.add(CASE_STATE_PREFIX + CASE_STATE);
      
      // The sort ignores case, so proposals group by prefix (c:, f:, p:, v:) and "v:Amount" sorts
      // before "v:b"; duplicates are kept.
      Collections.sort(result, (a,b)-> a.compareToIgnoreCase(b));
      return result;
   }

}
