/*
 * Builds an editor page that shows the first element of a TDefinitions bean as a decision table in
 * a NatTable, with a six-button bar to add, remove, move and clear rows and columns.
 * createPartControl makes the scroll area once, and createUI, which refreshUI calls again, loads
 * the parent process model, takes the decision table out of the bean, and then builds the buttons
 * and the table. Each table selection event stores the single fully selected row and column. Those
 * two positions decide both the button labels and enabled states and what each click does. Every
 * edit goes through DecisionTableController, then the table is refreshed, the new position is
 * selected again, and the editor is marked dirty.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules;

import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionNatTable;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionTableController;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionTableController.InsertPositionType;
import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.TableColors;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.rule.TDecision;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.CaseDomainModelListener;
import de.lanritro.x4frontend.server.service.project.CaseStatesListener;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.bind.JAXBElement;

import org.dom4j.DocumentException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class GraphicalBPMRulesEditor extends VisualBeanEditor<TDefinitions>
    implements ILayerListener, CaseStatesListener, CaseDomainModelListener {

  /**
   * Made anew by fillDecisionTable whenever the bean holds a first element. All structural changes
   * to rows and columns go through it.
   */
  private DecisionTableController decisionTableController;
  private TDecisionTable decisionTable;
  private DecisionNatTable natTable;
  private BpmProcessModel processModel;
  private Button insertAfterSelectedRowButton;
  private Button insertBeforeSelectedRowButton;
  private Button removeOrAddRowButton;
  private Button moveUpOrLeftButton;
  private Button moveDownOrRightButton;
  private Button clearSelectionButton;

  /**
   * Holds the index of the single fully selected row, or empty. Both this and
   * columnModificationPosition can be present at once, and the click handlers then act on the row.
   */
  private Optional<Integer> rowModificationPosition = Optional.empty();
  private Optional<Integer> columnModificationPosition = Optional.empty();
  private ScrolledComposite scrollArea;
  private Composite content;

  private RepositoryFile file;

  /**
   * The listeners are registered here and removed in dispose, so the repository notifies this
   * editor for its whole lifetime.
   */
  public GraphicalBPMRulesEditor() {
    ProjectRepository.INSTANCE.addCaseStatesListener(this);
    ProjectRepository.INSTANCE.addCaseDomainModelListener(this);
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    super.init(site, input);
    // The input must be a BeanEditorInput. fillBpmProcessModel needs this file to find the parent
    // process.
    file = ((BeanEditorInput) input).getRepositoryFile();
  }

  /**
   * Gives the parent root process of the edited file's path, or empty when there is none.
   */
  private Optional<RepositoryPath> getParentBpmProcess() {
    return file.getPath().getParentRootProcess();
  }

  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);
    // The scroll area is made once. createUI puts fresh content into it each time.
    scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    scrollArea.setExpandVertical(true);
    scrollArea.setExpandHorizontal(true);
    createUI();
  }

  protected void refreshUI() {
    // Disposing content also disposes the button bar and the table, because both are created
    // inside it. The two selection positions are not reset here.
    content.dispose();
    createUI();
  }

  @Override
  public void handleLayerEvent(ILayerEvent event) {
    // Only selection events are handled. Every other layer event is ignored.
    if (event instanceof ISelectionEvent) {
      rowModificationPosition = natTable.getSingleFullySelectedRow();
      columnModificationPosition = natTable.getSingleFullySelectedColumn();
      updateButtonStates();
    }
  }

  @Override
  public void caseStatesUpdated(RepositoryPath updatedFilePath) {
    // processModel is still null when no parent process was found or when it failed to load, so
    // notifications are then ignored. Otherwise only a change to this process's own case-state
    // file triggers a reload.
    if (processModel != null && isUpdatedFile(updatedFilePath, processModel::getCaseStatePath)) {
      processModel.loadCaseStates();
      refreshUI();
    }
  }

  @Override
  public void caseDomainModelUpdated(RepositoryPath updatedFilePath) {
    // Works the same way as caseStatesUpdated, but for the process's domain-model file.
    if (processModel != null && isUpdatedFile(updatedFilePath, processModel::getDomainModelPath)) {
      processModel.loadCaseDomainModel();
      refreshUI();
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    ProjectRepository.INSTANCE.removeCaseStatesListener(this);
    ProjectRepository.INSTANCE.removeCaseDomainModelListener(this);
  }

  public void createUI() {
    // The models must be filled first, because the table and updateButtonStates read processModel,
    // decisionTable and the controller. The buttons must exist before updateButtonStates runs.
    // Adding the bar before the table also places it above the table in the one-column grid.
    fillBpmProcessModel();
    fillDecisionTable();
    content = new Composite(scrollArea, SWT.NONE);
    content.setLayout(new GridLayout(1, true));
    createButtonBar();
    createDecisionNatTable();
    updateButtonStates();
    // Set content
    scrollArea.setContent(content);

    // Set minimum size
    Point point = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    content.setSize(point);
    scrollArea.setMinSize(point);
  }



  /**
   * Makes markDirty callable from outside this class.
   */
  public void myDirty() {
    markDirty();
  }

  /**
   * Returns true only when the supplier yields a path equal to updatedFilePath. An empty Optional
   * gives false.
   */
  private boolean isUpdatedFile(RepositoryPath updatedFilePath,
      Supplier<Optional<RepositoryPath>> caseFileSupplier) {
    Optional<RepositoryPath> caseFile = caseFileSupplier.get();
    if (caseFile.isPresent() && caseFile.get().equals(updatedFilePath)) {
      return true;
    }
    return false;
  }

  private void fillBpmProcessModel() {
    Optional<RepositoryPath> bpmProcess = getParentBpmProcess();
    // When there is no parent process, processModel keeps its previous value, which is null on the
    // first build.
    if (bpmProcess.isPresent()) {
      try {

        RepositoryFile bpmProcessFile = new RepositoryFile(file.getProject(), bpmProcess.get());

        processModel =
            BpmProcessModel.parseProcess(Utils.readXML(bpmProcessFile), bpmProcessFile);


      } catch (DocumentException | IOException e) {
        // When reading or parsing fails, the user sees the message and the exception is logged.
        // processModel is left unchanged and the table is still built.
        DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,
            e.getMessage());
        FrontEnd.getDefault().logException(e);
      }
    }
  }

  private void fillDecisionTable() {
    TDefinitions definition = getBean();
    // Only the first drg element is used. It is cast to TDecision, and its expression to
    // TDecisionTable, so the bean must hold a decision table in that first place. When there are
    // no elements, decisionTable and the controller keep their previous values.
    Optional<TDecision> decision = definition.getDrgElement()
      .stream()
      .findFirst()
      .map(JAXBElement::getValue)
      .map(TDecision.class::cast);
    if (decision.isPresent()) {
      decisionTable = (TDecisionTable) decision.get()
        .getExpression()
        .getValue();
      decisionTableController = new DecisionTableController(decisionTable);
    }
  }


  private void createButtonBar() {
    Composite buttonContainer = new Composite(content, SWT.NONE);
    // The grid has six columns, so all six buttons sit in one row in creation order. The icons and
    // tooltips set here are overwritten by updateButtonStates right after.
    buttonContainer.setLayout(new GridLayout(6, false));
    buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    insertBeforeSelectedRowButton =
        createButton(buttonContainer, Icons.ADD_COLUMN.getImage(),
            Messages.DecisionTableEditor_AddInputColumn, this::onLeftButtonClick);

    removeOrAddRowButton =
        createButton(buttonContainer, Icons.ADD_ROW.getImage(), Messages.DecisionTableEditor_AddRow,
            this::onMiddleButtonClick);
    insertAfterSelectedRowButton =
        createButton(buttonContainer, Icons.ADD_COLUMN.getImage(),
            Messages.DecisionTableEditor_AddOutputColumn, this::onRightButtonClick);
    clearSelectionButton = createButton(buttonContainer, Icons.CLEAR.getImage(),
        Messages.DecisionTableEditor_ClearSelection, this::onClearSelectionClick);
    moveUpOrLeftButton = createButton(buttonContainer, Icons.MOVE_UP.getImage(),
        Messages.DecisionTableEditor_MoveUp, this::onMoveUpOrLeft);
    moveDownOrRightButton = createButton(buttonContainer, Icons.MOVE_DOWN.getImage(),
        Messages.DecisionTableEditor_MoveDown, this::onMoveDownOrRight);
  }

  private void createDecisionNatTable() {
    natTable = new DecisionNatTable(processModel, decisionTable, content, this);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);
    // This listener is how selection changes reach handleLayerEvent.
    natTable.addLayerListener(this);

  }

  private Button createButton(Composite parent, Image image, String toolTip, Consumer<SelectionEvent> clickHandler) {
    // Adds an icon and a tooltip to the plain button made by the overload below.
    Button button = createButton(parent, clickHandler);
    button.setImage(image);
    button.setToolTipText(toolTip);
    return button;
  }

  private Button createButton(Composite parent, Consumer<SelectionEvent> clickHandler) {
    Button button = new Button(parent, SWT.NONE);
    button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    // Only widgetSelected reaches the handler. Default selection is ignored.
    button.addSelectionListener(new DelegateSelectionListener(clickHandler));
    return button;
  }

  private void onLeftButtonClick(SelectionEvent event) {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();

    // With a row selected, a new row goes before it. Otherwise a column goes before the selected
    // column. With nothing selected it goes in at position 0, for example ahead of the first
    // column.
    if (isSingleRowSelected) {
      insertRow(InsertPositionType.BEFORE);
    } else {
      insertColumn(columnModificationPosition.orElse(0), InsertPositionType.BEFORE);
    }
    markDirty();
  }

  private void onRightButtonClick(SelectionEvent event) {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    // With a row selected, a new row goes after it. With a column selected, a new column goes
    // after that column. With nothing selected, the column goes in at the input count. For
    // example, with 2 inputs it lands at position 2, right after the inputs.
    if (isSingleRowSelected) {
      insertRow(InsertPositionType.AFTER);
    } else if (columnModificationPosition.isPresent()) {
      insertColumn(columnModificationPosition.get(), InsertPositionType.AFTER);
    } else {
      insertColumn(decisionTable.getInput()
        .size(), InsertPositionType.BEFORE);
    }
    markDirty();
  }

  private void onClearSelectionClick(SelectionEvent event) {
    natTable.clearSelection();
    markDirty();
  }

  private void onMiddleButtonClick(SelectionEvent event) {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    // The first two branches share one call because onRemoveOrAddRow itself adds a row when none
    // is selected and removes the selected row otherwise. Only a lone column selection removes a
    // column.
    if (!isSingleRowSelected && !isSingleColumnSelected) {
      onRemoveOrAddRow();
    } else if (isSingleRowSelected) {
      onRemoveOrAddRow();
    } else {
      onRemoveColumn();
    }
    markDirty();
  }

  private void onMoveUpOrLeft(SelectionEvent event) {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();

    if (isSingleRowSelected) {
      int selectedRow = rowModificationPosition.get();
      // The target is clamped at 0. For example, row 3 moves to 2 and row 0 moves onto itself.
      // After the refresh, the moved row is selected at its new index.
      int selectIndexAfterRefresh = Math.max(selectedRow - 1, 0);
      decisionTableController.moveRow(selectedRow, selectIndexAfterRefresh);
      natTable.refresh();
      natTable.selectRow(selectIndexAfterRefresh);

    } else if (isSingleColumnSelected) {
      int selectedColumn = columnModificationPosition.get();
      int selectIndexAfterRefresh = Math.max(selectedColumn - 1, 0);
      decisionTableController.moveColumn(selectedColumn, selectIndexAfterRefresh);
      natTable.refresh();
      natTable.selectColumn(selectIndexAfterRefresh);
    }
    // markDirty runs even when neither a row nor a column is selected and nothing moved.
    markDirty();
  }

  private void onMoveDownOrRight(SelectionEvent event) {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();

    if (isSingleRowSelected) {
      int selectedRow = rowModificationPosition.get();
      // The target is clamped at the last rule. For example, with 5 rules row 2 moves to 3, while
      // row 4 stays at 4.
      int selectIndexAfterRefresh = Math.min(selectedRow + 1, decisionTable.getRule()
        .size() - 1);
      decisionTableController.moveRow(selectedRow, selectIndexAfterRefresh);
      natTable.refresh();
      natTable.selectRow(selectIndexAfterRefresh);
    } else if (isSingleColumnSelected) {
      int selectedColumn = columnModificationPosition.get();
      // The highest movable position is inputs + outputs - 1. For example, 2 inputs and 1 output
      // give 2, so column 2 stays in place.
      int maxColumnPosition = decisionTable.getInput()
        .size()
          + decisionTable.getOutput()
            .size()
          - 1;
      int selectIndexAfterRefresh = Math.min(selectedColumn + 1, maxColumnPosition);
      decisionTableController.moveColumn(selectedColumn, selectIndexAfterRefresh);
      natTable.refresh();
      natTable.selectColumn(selectIndexAfterRefresh);
    }
    markDirty();
  }

  private void insertRow(InsertPositionType position) {
    // With no row selected, the insert is anchored at position 0.
    insert(rowModificationPosition.orElse(0), position, decisionTableController::addRow,
        natTable::selectRow);
  }

  private void insertColumn(int columnPosition, InsertPositionType position) {
    // The widths are saved before the insert, and a slot with the default width is placed where
    // the new column will land, so every existing column keeps its width after the refresh. For
    // example, [100, 80, 120] with AFTER at column 1 puts the slot at 2, giving [100, 80, D, 120].
    List<Integer> backupColumnWidths = getColumnWidths();

    int newColumnPosition = columnPosition;
    if (position == InsertPositionType.AFTER) {
      newColumnPosition++;
    }

    backupColumnWidths.add(newColumnPosition, natTable.getDefaultColumnWidth());

    insert(columnPosition, position, decisionTableController::addColumn, natTable::selectColumn);
    setColumnWidths(backupColumnWidths);

  }

  /**
   * Reads the table's positions 1 up to getColumnCount() - 1; its position 0 is the row header, so
   * entry i is the width of body column i, for every column but the annotation column. The result
   * is a mutable copy, so callers can insert into it or remove from it.
   */
  private List<Integer> getColumnWidths() {
    return new ArrayList<>(IntStream.range(1, decisionTableController.getColumnCount())
      .map(natTable::getColumnWidthByPosition)
      .boxed()
      .collect(Collectors.toList()));
  }

  private void insert(int index, InsertPositionType position,
      BiConsumer<Integer, InsertPositionType> insertFunction, Consumer<Integer> selectFunction) {
    // The new element ends up at the anchor index for BEFORE and at index + 1 for AFTER, so that
    // is the index selected afterwards. The refresh must come before the selection so the table
    // already has the new element.
    int selectIndexAfterRefresh = index;
    if (position == InsertPositionType.AFTER) {
      selectIndexAfterRefresh++;
    }
    insertFunction.accept(index, position);
    natTable.refresh();
    selectFunction.accept(selectIndexAfterRefresh);
  }

  private void setColumnWidths(List<Integer> columnWidths) {
    // Writes positions 0 to getColumnCount() - 2. Each position takes the list entry at the same
    // index, or the default width once the list runs out.
    IntStream.range(0, decisionTableController.getColumnCount() - 1)
      .forEach(index -> natTable.setColumnWidthByPosition(index,
          index < columnWidths.size() ? columnWidths.get(index) : natTable.getDefaultColumnWidth()));
  }

  private void onRemoveOrAddRow() {
    // Removes the selected row. With no row selected, it adds a new first row.
    if (rowModificationPosition.isPresent()) {
      decisionTableController.removeRow(rowModificationPosition.get());
    } else {
      decisionTableController.addRow(0, InsertPositionType.BEFORE);
    }

    natTable.refresh();
  }

  private void onRemoveColumn() {
    if (columnModificationPosition.isPresent()) {
      int index = columnModificationPosition.get();
      List<Integer> backupColumnWidths = getColumnWidths();
      // The entry is removed from the backup at the same index as the column, so the remaining
      // widths shift left together with their columns.
      backupColumnWidths.remove(index);
      decisionTableController.removeColumn(index);
      natTable.refresh();
      setColumnWidths(backupColumnWidths);

    }
  }

  private void updateButtonStates() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    boolean isAnnotationColumnSelected = columnModificationPosition.isPresent()
        && decisionTableController.isAnnotationColumn(columnModificationPosition.get());

    // This is true only when exactly one of row and column is selected. Both, or neither, count as
    // no selection.
    boolean hasAnySelection = isSingleColumnSelected ^ isSingleRowSelected;
    // Removing or adding is allowed in three cases: with no selection, when it adds a row; with a
    // row selected while more than one rule remains, so the last rule cannot be removed; or with a
    // column selected that is not the last of its input or output kind. For example, with 1 rule
    // and that row selected, the button is disabled.
    boolean isRemoveOrAddEnabled = !hasAnySelection
        || (isSingleRowSelected && decisionTable.getRule()
          .size() > 1)
        || (isSingleColumnSelected && !isLastInputOrOutputColumnSelected());

    clearSelectionButton.setEnabled(hasAnySelection);

    insertBeforeSelectedRowButton.setToolTipText(getLeftButtonText());
    insertBeforeSelectedRowButton.setImage(getLeftButtonImage());
    insertBeforeSelectedRowButton
      .setBackground(hasAnySelection ? null : TableColors.INPUT_COLOR_SELECTED);

    removeOrAddRowButton.setToolTipText(getMiddleButtonText());
    removeOrAddRowButton.setImage(getMiddleButtonImage());

    insertAfterSelectedRowButton.setToolTipText(getRightButtonText());
    insertAfterSelectedRowButton.setImage(getRightButtonImage());
    insertAfterSelectedRowButton
      .setBackground(hasAnySelection ? null : TableColors.OUTPUT_COLOR_SELECTED);
    removeOrAddRowButton.setEnabled(isRemoveOrAddEnabled && !isAnnotationColumnSelected);
    insertBeforeSelectedRowButton.setEnabled(!isAnnotationColumnSelected);
    insertAfterSelectedRowButton.setEnabled(!isAnnotationColumnSelected);

    // The move buttons work only on a single row or a single column that is not the annotation
    // column. Each direction is disabled at the matching edge of the table.
    if (!isAnnotationColumnSelected && hasAnySelection) {
      if (isSingleColumnSelected) {
        moveUpOrLeftButton.setToolTipText(Messages.DecisionTableEditor_MoveLeft);
        moveDownOrRightButton.setToolTipText(Messages.DecisionTableEditor_MoveRight);
        moveUpOrLeftButton.setEnabled(!natTable.isFirstColumnSelected());
        moveDownOrRightButton.setEnabled(!natTable.isLastColumnSelected());
        moveUpOrLeftButton.setImage(Icons.MOVE_LEFT.getImage());
        moveDownOrRightButton.setImage(Icons.MOVE_RIGHT.getImage());
      } else if (isSingleRowSelected) {
        moveUpOrLeftButton.setToolTipText(Messages.DecisionTableEditor_MoveUp);
        moveDownOrRightButton.setToolTipText(Messages.DecisionTableEditor_MoveDown);
        moveUpOrLeftButton.setEnabled(!natTable.isFirstRowSelected());
        moveDownOrRightButton.setEnabled(!natTable.isLastRowSelected());
        moveUpOrLeftButton.setImage(Icons.MOVE_UP.getImage());
        moveDownOrRightButton.setImage(Icons.MOVE_DOWN.getImage());
      }
    } else {
      moveUpOrLeftButton.setEnabled(false);
      moveDownOrRightButton.setEnabled(false);
    }
  }

  private boolean isLastInputOrOutputColumnSelected() {
    // The conditional operator binds looser than &&. So the input count is checked only when a
    // column is present and it is an input column. In every other case the output count is
    // checked. For example, with no column selected and 1 output, the result is true.
    return columnModificationPosition.isPresent()
        && decisionTableController.isInputColumn(columnModificationPosition.get())
            ? decisionTable.getInput()
              .size() <= 1
            : decisionTable.getOutput()
              .size() <= 1;
  }

  private String getLeftButtonText() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    // With exactly one of row or column selected, the button inserts before it. Otherwise it adds
    // an input column.
    if (isSingleRowSelected ^ isSingleColumnSelected) {
      return Messages.DecisionTableEditor_AddBefore;
    }
    return Messages.DecisionTableEditor_AddInputColumn;
  }

  private Image getLeftButtonImage() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    // Gives the before-column icon for a lone column, the before-row icon for a lone row, and the
    // plain add-column icon for no selection or both.
    if (!isSingleRowSelected && isSingleColumnSelected) {
      return Icons.ADD_COLUMN_BEFORE.getImage();
    } else if (isSingleRowSelected && !isSingleColumnSelected) {
      return Icons.ADD_ROW_BEFORE.getImage();
    }
    return Icons.ADD_COLUMN.getImage();
  }

  private String getMiddleButtonText() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    // The labels follow onMiddleButtonClick for a lone column or a lone row. When both are
    // selected, the label still says add row, although the click then removes the selected row.
    if (!isSingleRowSelected && isSingleColumnSelected) {
      return Messages.DecisionTableEditor_RemoveColumn;
    } else if (isSingleRowSelected && !isSingleColumnSelected) {
      return Messages.DecisionTableEditor_RemoveRow;
    }
    return Messages.DecisionTableEditor_AddRow;
  }

  private Image getMiddleButtonImage() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    if (!isSingleRowSelected && isSingleColumnSelected) {
      return Icons.REMOVE_COLUMN.getImage();
    } else if (isSingleRowSelected && !isSingleColumnSelected) {
      return Icons.REMOVE_ROW.getImage();
    }
    return Icons.ADD_ROW.getImage();
  }

  private String getRightButtonText() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    // Works like getLeftButtonText, but inserts after the selection or adds an output column.
    if (isSingleRowSelected ^ isSingleColumnSelected) {
      return Messages.DecisionTableEditor_AddAfter;
    }
    return Messages.DecisionTableEditor_AddOutputColumn;
  }

  private Image getRightButtonImage() {
    boolean isSingleRowSelected = rowModificationPosition.isPresent();
    boolean isSingleColumnSelected = columnModificationPosition.isPresent();
    // A lone column uses the same add-column icon as the no-selection case. Only a lone row gets a
    // different icon.
    if (!isSingleRowSelected && isSingleColumnSelected) {
      return Icons.ADD_COLUMN.getImage();
    } else if (isSingleRowSelected && !isSingleColumnSelected) {
      return Icons.ADD_ROW.getImage();
    }
    return Icons.ADD_COLUMN.getImage();
  }

  /**
   * Adapts a single lambda to SWT's two-method SelectionListener.
   */
  private static class DelegateSelectionListener implements SelectionListener {

    private final Consumer<SelectionEvent> eventHandler;

    public DelegateSelectionListener(Consumer<SelectionEvent> eventHandler) {
      this.eventHandler = eventHandler;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
      eventHandler.accept(event);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {}
  }
}
