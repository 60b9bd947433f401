/*
 * Shows a decision table in a NatTable, with one row per rule, then input columns, output columns
 * and a final annotation column. The constructor stacks the body layers (data, row reorder, column
 * reorder, selection, viewport), adds a row header, a custom column header and a corner in a
 * GridLayer, and routes cell updates to DecisionTableCommandDataHandler. A per-cell label
 * accumulator picks the editor, validator and row-stripe labels from each column's type. Every
 * refresh re-fits the column widths and re-registers those labels. Column widths are kept at or
 * above their minimums, and the annotation column takes up the remaining space so the table spans
 * the shell width minus a fixed offset.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.GraphicalBPMRulesEditor;
import de.lanritro.x4.server.shared.rule.DefaultDmnObjectFactory;
import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TInputClause;
import de.lanritro.x4.server.shared.rule.TOutputClause;
import de.lanritro.x4frontend.model.process.BpmProcessModel;

import java.util.Optional;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditBindings;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.reorder.RowReorderLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class DecisionNatTable extends NatTable
{
  private static final int MIN_DEFAULT_COLUMN_WIDTH = 125;
  private static final int MIN_ANNOTATION_COLUMN_WIDTH = 250;
  /**
   * Subtracted from the shell width in getMaxTableWidth.
   */
  private static final int WINDOW_SIZE_OFFSET = 78;

  private final RuleColumnPropertyAccessor ruleColumnPropertyAccessor;
  private final DecisionTableController decisionTableController;
  private final SelectionLayer selectionLayer;
  private final DecisionNatTableColumnHeaderLayer columnHeaderLayer;
  private final TDecisionTable decisionTable;
  private final CellOverrideLabelAccumulator columnLabelAccumulator;
  private final DataLayer bodyDataLayer;
  private GraphicalBPMRulesEditor ruleEditor;

  public DecisionNatTable(BpmProcessModel processModel, TDecisionTable decisionTable, Composite parent, GraphicalBPMRulesEditor ruleEditor)
  {
    // Autoconfigure is off, so the configurations added below only take effect when configure() is
    // called explicitly.
    super(parent, false);

    this.ruleEditor = ruleEditor;
    // Resizing the shell refits the columns to the new width, as long as the table is there.
    Listener shellResizeListener = e -> refineColumnWidths();
    getShell().addListener(SWT.Resize, shellResizeListener);
    addDisposeListener(e -> getShell().removeListener(SWT.Resize, shellResizeListener));

    this.decisionTable = decisionTable;

    this.ruleColumnPropertyAccessor = new RuleColumnPropertyAccessor(decisionTable);
    this.decisionTableController = new DecisionTableController(decisionTable);
    // Attached to the selection layer further down.
    DecistionNatTableReorderListener listener = new DecistionNatTableReorderListener(decisionTableController, this);

    // The provider reads the rule list itself, so the row count follows decisionTable.getRule().
    ListDataProvider<TDecisionRule> dataProvider = new ListDataProvider<>(decisionTable.getRule(), ruleColumnPropertyAccessor);
    this.bodyDataLayer = new DataLayer(dataProvider);
    this.bodyDataLayer.setDefaultColumnWidth(MIN_DEFAULT_COLUMN_WIDTH);
    // The last data column is the annotation column and starts wider than the others.
    this.bodyDataLayer.setColumnWidthByPosition(dataProvider.getColumnCount() - 1, MIN_ANNOTATION_COLUMN_WIDTH);
    // The supplier lets each resize measure against the shell's current size.
    this.bodyDataLayer.registerCommandHandler(new ColumnResizeCommandHandler(bodyDataLayer, MIN_DEFAULT_COLUMN_WIDTH, this::getMaxTableWidth));
    this.bodyDataLayer.unregisterCommandHandler(UpdateDataCommand.class);
    // Cell value updates now go through this handler, which is given the rule editor.
    this.bodyDataLayer.registerCommandHandler(new DecisionTableCommandDataHandler(bodyDataLayer, ruleEditor));

    RowReorderLayer rowReorderLayer = new RowReorderLayer(bodyDataLayer);
    ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(rowReorderLayer);
    this.selectionLayer = new SelectionLayer(columnReorderLayer);
    this.selectionLayer.addLayerListener(listener);
    ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

    IDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(dataProvider);
    DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
    RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);

    this.columnHeaderLayer = new DecisionNatTableColumnHeaderLayer(processModel, decisionTable, viewportLayer, selectionLayer, ruleEditor);
    // Editor labels depend on each column's type, so a type change triggers a full refresh.
    this.columnHeaderLayer.addLayerListener(this::handleLayerChange);

    DecisionNatTableCornerLayer cornerLayer = new DecisionNatTableCornerLayer(decisionTable, rowHeaderLayer, columnHeaderLayer);
    GridLayer gridLayer = new GridLayer(viewportLayer, columnHeaderLayer, rowHeaderLayer, cornerLayer);
    gridLayer.setLayerPainter(new GridLayerBorderPainter());

    setBackground(GUIHelper.COLOR_WHITE);

    this.columnLabelAccumulator = new CellOverrideLabelAccumulator();
    this.bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);

    // Labels are registered for the rows that exist at construction; each later refresh registers
    // them again.
    this.forEachRow(this::registerConfigLabelsOnColumns);

    setLayer(gridLayer);

    addConfiguration(new DefaultNatTableStyleConfiguration());
    addConfiguration(new DefaultEditBindings());
    addConfiguration(new DecisionNatTableRegistryConfiguration(processModel));
    // Must follow setLayer and every addConfiguration call.
    configure();

    // Any viewport event re-fits the column widths.
    viewportLayer.addLayerListener(e -> refineColumnWidths());
  }

  private void handleLayerChange(ILayerEvent event)
  {
    if (event instanceof ColumnTypeChangedEvent)
    {
      refresh();
    }
  }

  private void forEachRow(IntConsumer rowConsumer)
  {
    IntStream.range(0, bodyDataLayer.getRowCount()).forEach(rowConsumer);
  }

  private void registerConfigLabelsOnColumns(int rowIndex)
  {
    int inputColumnSize = this.decisionTable.getInput().size();
    // Row 0 counts as even and row 1 as odd, which alternates the stripe labels.
    boolean odd = rowIndex % 2 != 0;

    registerInputColumns(rowIndex, inputColumnSize, odd);
    registerOutputColumns(rowIndex, inputColumnSize, odd);
    registerAnnotaionColumns(rowIndex);
  }

  private void registerInputColumns(int rowIndex, int inputColumnSize, boolean odd)
  {
    // Each input cell gets an editor label, the S-FEEL validator label and a stripe label.
    IntStream.range(0, inputColumnSize)
        .forEach(columnIndex -> columnLabelAccumulator.registerOverride(columnIndex,
            rowIndex,
            determineInputValueEditor(columnIndex),
            "BODY_SFEEL_VALIDATOR",
            odd ? "BODY_INPUT_ROW_ODD" : "BODY_INPUT_ROW_EVEN"));
  }

  private void registerOutputColumns(int rowIndex, int inputColumnSize, boolean odd)
  {
    // Example: with 2 inputs, 1 output and the annotation column there are 4 columns, so the range
    // covers only column 2, which maps to output index 0.
    IntStream.range(inputColumnSize, bodyDataLayer.getColumnCount() - 1) // -1 for no output editor on annotation
        .forEach(columnIndex -> columnLabelAccumulator.registerOverride(columnIndex,
            rowIndex,
            determineOutputValueEditor(columnIndex - inputColumnSize),
            odd ? "BODY_OUTPUT_ROW_ODD" : "BODY_OUTPUT_ROW_EVEN"));
  }

  private String determineInputValueEditor(int columnIndex)
  {
    // The type comes from the input expression's extra attributes; a missing attribute gives null,
    // which selects the text editor.
    String columnType = decisionTable.getInput().get(columnIndex).getInputExpression().getOtherAttributes()
        .get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE);
    return determineValueEditor(columnType);
  }

  private String determineOutputValueEditor(int columnIndex)
  {
    String columnType = decisionTable.getOutput().get(columnIndex).getOtherAttributes()
        .get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE);
    return determineValueEditor(columnType);

  }

  private String determineValueEditor(String columnType)
  {
    // Calling equals on the literal also handles a null type.
    if ("Case State".equals(columnType))
    {
      return "BODY_CASE_STATE_COMBOBOX_EDITOR";
    }
    else
    {
      return "BODY_TEXT_EDITOR";
    }
  }

  private void registerAnnotaionColumns(int rowIndex)
  {
    // The annotation cell gets only the text editor label, without stripe or validator labels.
    this.columnLabelAccumulator.registerOverride(bodyDataLayer.getColumnCount() - 1,
        rowIndex,
        "BODY_TEXT_EDITOR");
  }

  private void unregisterConfigLabelsOnColumns(int rowIndex)
  {
    IntStream.rangeClosed(0, bodyDataLayer.getColumnCount())
        .forEach(columnIndex -> columnLabelAccumulator.unregisterOverride(columnIndex, rowIndex));
  }

  private void refreshColumnHeaderAndAccumulator()
  {
    // Existing overrides are removed before labels are rebuilt from the current column layout.
    forEachRow(this::unregisterConfigLabelsOnColumns);
    forEachRow(this::registerConfigLabelsOnColumns);
    columnHeaderLayer.refresh();
  }

  @Override
  public void refresh()
  {
    // The base refresh runs first, then the widths are re-fitted, then the labels and column
    // header are rebuilt.
    super.refresh();
    refineColumnWidths();
    refreshColumnHeaderAndAccumulator();
  }

  @Override
  public void refresh(boolean structuralChange)
  {
    super.refresh(structuralChange);
    refineColumnWidths();
    refreshColumnHeaderAndAccumulator();
  }

  public void selectRow(int rowPosition)
  {
    // Clearing first leaves the requested row as the only selection.
    clearSelection();
    selectionLayer.selectRow(0, rowPosition, false, true);
  }

  public void selectColumn(int columnPosition)
  {
    clearSelection();
    selectionLayer.selectColumn(columnPosition, 0, false, true);
  }

  public void clearSelection()
  {
    this.selectionLayer.clear();
  }

  /**
   * Gives a value only when exactly one row is fully selected: [3] gives 3, while [] or [1, 2]
   * give empty.
   */
  public Optional<Integer> getSingleFullySelectedRow()
  {
    return getFirstOrNone(selectionLayer.getFullySelectedRowPositions());
  }

  public Optional<Integer> getSingleFullySelectedColumn()
  {
    return getFirstOrNone(selectionLayer.getFullySelectedColumnPositions());
  }

  public boolean isFirstRowSelected()
  {
    return getSingleFullySelectedRow()
        .map(row -> row == 0)
        .orElse(false);
  }

  public boolean isLastRowSelected()
  {
    return getSingleFullySelectedRow()
        .map(row -> row == decisionTable.getRule().size() - 1)
        .orElse(false);
  }

  public boolean isFirstColumnSelected()
  {
    // True for column 0 and for the first output column; with 2 inputs, that means column 0 or 2.
    return getSingleFullySelectedColumn()
        .map(column -> column == 0 || column == decisionTable.getInput().size())
        .orElse(false);
  }

  public boolean isLastColumnSelected()
  {
    // This holds the index of the last input column, not the input count; with 2 inputs and 3
    // outputs, the matches are columns 1 and 4.
    int inputSize = decisionTable.getInput().size() - 1;
    return getSingleFullySelectedColumn()
        .map(column -> column == inputSize || column == (inputSize) + decisionTable.getOutput().size())
        .orElse(false);
  }

  public boolean isAnnotationColumnSelected()
  {
    // The annotation column is the last column of the header layer.
    return getSingleFullySelectedColumn()
        .map(column -> column == columnHeaderLayer.getColumnCount() - 1)
        .orElse(false);
  }

  public void setColumnWidthByPosition(int columnPosition, int width)
  {
    this.bodyDataLayer.setColumnWidthByPosition(columnPosition, width);
  }

  public int getDefaultColumnWidth()
  {
    return this.bodyDataLayer.getDefaultColumnWidth();
  }

  private Optional<Integer> getFirstOrNone(int[] array)
  {
    // The condition holds only when the array has exactly one element.
    if (array.length <= 1 && array.length != 0)
    {
      return Optional.of(array[0]);
    }
    else
    {
      return Optional.empty();
    }
  }

  /**
   * Raises each non-annotation column to at least 125. The annotation column, visited last, then
   * absorbs the difference between the table width, which already includes those changes, and the
   * maximum width. It can shrink, but never below 250. Example: with a maximum of 1000, a current
   * width of 1100 and an annotation width of 300, the result would be 200, so it is clamped to
   * 250.
   */
  private void refineColumnWidths()
  {
    int annotationColumnIndex = bodyDataLayer.getColumnCount() - 1;
    for (int i = 0; i < bodyDataLayer.getColumnCount(); i++)
    {
      if (i == annotationColumnIndex)
      {
        if (bodyDataLayer.getWidth() != getMaxTableWidth())
        {
          int delta = getMaxTableWidth() - bodyDataLayer.getWidth();
          int annotationColumnWidth = Math.max(MIN_ANNOTATION_COLUMN_WIDTH, bodyDataLayer.getColumnWidthByPosition(annotationColumnIndex) + delta);
          // Passing false sets the width without firing a layer event.
          bodyDataLayer.setColumnWidthByPosition(annotationColumnIndex, annotationColumnWidth, false);
        }
      }
      else if (bodyDataLayer.getColumnWidthByPosition(i) < MIN_DEFAULT_COLUMN_WIDTH)
      {
        bodyDataLayer.setColumnWidthByPosition(i, MIN_DEFAULT_COLUMN_WIDTH, false);
      }
    }
  }

  private int getMaxTableWidth()
  {
    // The shell's outer width in pixels, minus the offset.
    return getShell().getSize().x - WINDOW_SIZE_OFFSET;
  }
}
