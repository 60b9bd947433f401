/*
 * Provides a base NatTable configuration that stores the config registry it is given and then
 * hands control to the subclass's no-argument configureRegistry hook. The text and combo-box
 * helpers register their attributes under a caller-supplied label, so they must be called from
 * that hook or after it, once the stored registry has been set. The UI bindings start an in-place
 * edit on a left double-click in the column header or corner, but only on cells painted by
 * TextPainter or ComboBoxPainter.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor.DMNTextCellEditor;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.action.MouseEditAction;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellPainterMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;

public abstract class BaseRegistryConfiguration extends AbstractRegistryConfiguration
{
  /**
   * Stays null until configureRegistry(IConfigRegistry) runs; getConfigRegistry and both register
   * helpers read it.
   */
  private IConfigRegistry configRegistry;

  @Override
  public void configureRegistry(IConfigRegistry configRegistry)
  {
    // Must be assigned before the hook runs, because the hook's helper calls use this field.
    this.configRegistry = configRegistry;
    configureRegistry();

  }

  @Override
  public void configureUiBindings(UiBindingRegistry uiBindingRegistry)
  {
    // CellPainterMouseEventMatcher matches by the painter class of the clicked cell, so a header
    // or corner cell drawn by any other painter ignores the double-click.
    uiBindingRegistry.registerDoubleClickBinding(
        new CellPainterMouseEventMatcher(GridRegion.COLUMN_HEADER, MouseEventMatcher.LEFT_BUTTON, TextPainter.class),
        new MouseEditAction());
    uiBindingRegistry.registerDoubleClickBinding(new CellPainterMouseEventMatcher(GridRegion.COLUMN_HEADER,
        MouseEventMatcher.LEFT_BUTTON, ComboBoxPainter.class), new MouseEditAction());
    uiBindingRegistry.registerDoubleClickBinding(
        new CellPainterMouseEventMatcher(GridRegion.CORNER, MouseEventMatcher.LEFT_BUTTON, ComboBoxPainter.class),
        new MouseEditAction());
    uiBindingRegistry.registerDoubleClickBinding(
        new CellPainterMouseEventMatcher(GridRegion.CORNER, MouseEventMatcher.LEFT_BUTTON, TextPainter.class),
        new MouseEditAction());
  }

  protected abstract void configureRegistry();

  protected IConfigRegistry getConfigRegistry()
  {
    return configRegistry;
  }

  /**
   * One editor instance serves both NORMAL and EDIT modes, and the ALWAYS_EDITABLE rule in both
   * modes lets any cell carrying the label be edited.
   */
  protected void registerTextCellEditor(String label)
  {
    DMNTextCellEditor textCellEditor = new DMNTextCellEditor(true);

    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor, DisplayMode.NORMAL, label);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, textCellEditor, DisplayMode.EDIT, label);

    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
        DisplayMode.NORMAL, label);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
        DisplayMode.EDIT, label);
  }

  /**
   * The editor and a fresh ComboBoxPainter apply only in EDIT mode, while the editable rule covers
   * both modes, so NORMAL mode keeps whatever painter is otherwise configured.
   */
  protected void registerComboBoxCellEditor(ComboBoxCellEditor comboBoxCellEditor, String label)
  {
    ComboBoxPainter comboBoxPainter = new ComboBoxPainter();

    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor,
        DisplayMode.EDIT, label);
    configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, comboBoxPainter, DisplayMode.EDIT,
        label);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
        DisplayMode.NORMAL, label);
    configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
        DisplayMode.EDIT, label);
  }
}
