/*
 * Provides the content of a decision table dialog: a row of six buttons above a DecisionNatTable,
 * where each button's meaning changes with the current selection. Selection events from the table
 * update the two Optional position fields, and updateButtonStates then sets each button's tooltip,
 * image, colour and enabled state from them. A click reads the same fields to choose between
 * adding rows or columns, inserting before or after, removing, or moving. Every change goes
 * through the DecisionTableController and is followed by a table refresh; inserts and moves also
 * re-select the changed item. Column widths are saved before a column insert or removal and
 * restored after it.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.DecisionTableController.InsertPositionType;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.MayCloseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DecisionTableDialogEditor implements MayCloseDialog.DialogContent, ILayerListener {
	/**
	 * Receives every row and column change; it wraps the same TDecisionTable whose rule, input and
	 * output counts this class reads directly for its limits.
	 */
	private final DecisionTableController decisionTableController;
	private final TDecisionTable decisionTable;
	private final BpmProcessModel processModel;
	/**
	 * Assigned in createUi; handleLayerEvent and the click handlers use it, so createUi must run
	 * before any of them.
	 */
	private DecisionNatTable natTable;

	/* Buttons */
	private Button insertAfterSelectedRowButton;
	private Button insertBeforeSelectedRowButton;
	private Button removeOrAddRowButton;
	private Button moveUpOrLeftButton;
	private Button moveDownOrRightButton;
	private Button clearSelectionButton;
	
	/* State */
	private Optional<Integer> rowModificationPosition = Optional.empty();
	/**
	 * Each holds an index only while a single whole row or column is fully selected, as reported
	 * by the table. updateButtonStates treats both set the same as both empty.
	 */
	private Optional<Integer> columnModificationPosition = Optional.empty();

	public DecisionTableDialogEditor(BpmProcessModel processModel, TDecisionTable decisionTable) {
		this.decisionTableController = new DecisionTableController(decisionTable);
		this.decisionTable = decisionTable;
		this.processModel = processModel;
	}

	@Override
	public void handleLayerEvent(ILayerEvent event) {
		if (event instanceof ISelectionEvent) {
			// Each position becomes empty unless one row or column is fully selected, so partial
			// or multi-cell selections put the buttons back into their add modes.
			rowModificationPosition = natTable.getSingleFullySelectedRow();
			columnModificationPosition = natTable.getSingleFullySelectedColumn();
			
			updateButtonStates();
		}
	}

	@Override
	public Optional<String> mayCloseDialog() {
		return Optional.empty();
	}

	@Override
	public String getTitle() {
		return Messages.DecisionTableEditor_Title;
	}

	@Override
	public void createUi(Composite container, MayCloseDialog dialog) {
		Composite buttonContainer = new Composite(container, SWT.NONE);
		// Six grid columns put all six buttons on one row.
		buttonContainer.setLayout(new GridLayout(6, false));
		buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		/** 
		 * Display 6 buttons:
		 * 	- Add input column | insert before selected row or column
		 * 	- Add row | remove selected row | remove selected column
		 * 	- Add output column | insert after selected row or column
		 *  - Clear selection
		 *  - Move row up | move column left
		 *  - Move row down | move column right
		 */
		insertBeforeSelectedRowButton = createButton(buttonContainer, 
				Icons.ADD_COLUMN.getImage(), 
				Messages.DecisionTableEditor_AddInputColumn, 
				this::onLeftButtonClick);
		removeOrAddRowButton = createButton(buttonContainer, 
				Icons.ADD_ROW.getImage(), 
				Messages.DecisionTableEditor_AddRow, 
				this::onMiddleButtonClick);
		insertAfterSelectedRowButton = createButton(buttonContainer, 
				Icons.ADD_COLUMN.getImage(), 
				Messages.DecisionTableEditor_AddOutputColumn, 
				this::onRightButtonClick);
		clearSelectionButton = createButton(buttonContainer, 
			Icons.CLEAR.getImage(), 
			Messages.DecisionTableEditor_ClearSelection, 
			this::onClearSelectionClick);
		moveUpOrLeftButton = createButton(buttonContainer, 
				Icons.MOVE_UP.getImage(), 
				Messages.DecisionTableEditor_MoveUp, 
				this::onMoveUpOrLeft);
		moveDownOrRightButton = createButton(buttonContainer, 
				Icons.MOVE_DOWN.getImage(), 
				Messages.DecisionTableEditor_MoveDown, 
				this::onMoveDownOrRight);

		natTable = new DecisionNatTable(processModel, decisionTable, container, null);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);

		// This registration is what routes selection changes to handleLayerEvent.
		natTable.addLayerListener(this);
		
		// Sets the initial no-selection state; with both positions empty this path never asks
		// natTable about its selection.
		updateButtonStates();
	}
	

	/**
	 * Computes the state of the shown buttons.
	 */
	private void updateButtonStates() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();
		boolean isAnnotationColumnSelected = columnModificationPosition.isPresent() 
					&& decisionTableController.isAnnotationColumn(columnModificationPosition.get());

		// Exclusive or: true only when exactly one of a row or a column is selected; with both or
		// neither, the buttons show their add-mode labels.
		boolean hasAnySelection = isSingleColumnSelected ^ isSingleRowSelected;
		// Removal is blocked for the last remaining rule row and for the last input or last output
		// column; with no selection the middle button adds a row, so it stays enabled. Example:
		// with one rule and that row selected, size() > 1 is false and the button is disabled.
		boolean isRemoveOrAddEnabled = !hasAnySelection 
			|| (isSingleRowSelected && decisionTable.getRule().size() > 1) 
			|| (isSingleColumnSelected && !isLastInputOrOutputColumnSelected());

		clearSelectionButton.setEnabled(hasAnySelection);
		insertBeforeSelectedRowButton.setToolTipText(getLeftButtonText());
		insertBeforeSelectedRowButton.setImage(getLeftButtonImage());
		// The coloured backgrounds mark the add-input and add-output modes; null restores the
		// default colour once a row or column is selected.
		insertBeforeSelectedRowButton.setBackground(hasAnySelection ? null : TableColors.INPUT_COLOR_SELECTED);
		removeOrAddRowButton.setToolTipText(getMiddleButtonText());
		removeOrAddRowButton.setImage(getMiddleButtonImage());
		insertAfterSelectedRowButton.setToolTipText(getRightButtonText());
		insertAfterSelectedRowButton.setImage(getRightButtonImage());
		insertAfterSelectedRowButton.setBackground(hasAnySelection ? null : TableColors.OUTPUT_COLOR_SELECTED);
		// A selected annotation column disables the three edit buttons here and both move buttons
		// below.
		removeOrAddRowButton.setEnabled(isRemoveOrAddEnabled && !isAnnotationColumnSelected);
		insertBeforeSelectedRowButton.setEnabled(!isAnnotationColumnSelected);
		insertAfterSelectedRowButton.setEnabled(!isAnnotationColumnSelected);
		
		if (isAnnotationColumnSelected || !hasAnySelection) {
			moveUpOrLeftButton.setEnabled(false);
			moveDownOrRightButton.setEnabled(false);
		} else {
			// Exactly one of the two is set in this branch because hasAnySelection is an exclusive
			// or.
			if (isSingleColumnSelected) {
				moveUpOrLeftButton.setToolTipText(Messages.DecisionTableEditor_MoveLeft);
				moveDownOrRightButton.setToolTipText(Messages.DecisionTableEditor_MoveRight);
				// Moving past either edge is prevented by disabling the matching button; the click
				// handlers also clamp the target index.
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
		}
	}


	/**
	 * Returns the text for the left button.
	 */
	private String getLeftButtonText() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		// Uses the same exclusive-or test as hasAnySelection, so the label always matches the
		// button's colouring.
		if ((isSingleRowSelected ^ isSingleColumnSelected)) {
			return Messages.DecisionTableEditor_AddBefore;
		} else {
			return Messages.DecisionTableEditor_AddInputColumn;
		}
	}

	/**
	 * Returns the image for the left button.
	 */
	private Image getLeftButtonImage() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if (!isSingleRowSelected && isSingleColumnSelected) {
			return Icons.ADD_COLUMN_BEFORE.getImage();
		} else if (isSingleRowSelected && !isSingleColumnSelected) {
			return Icons.ADD_ROW_BEFORE.getImage();
		} else {
			// Covers both the no-selection case and the case where a row and a column are both
			// set.
			return Icons.ADD_COLUMN.getImage();
		}
	}

	/**
	 * Returns the text for the middle button.
	 */
	private String getMiddleButtonText() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if (!isSingleRowSelected && isSingleColumnSelected) {
			return Messages.DecisionTableEditor_RemoveColumn;
		} else if (isSingleRowSelected && !isSingleColumnSelected) {
			return Messages.DecisionTableEditor_RemoveRow;
		} else {
			return Messages.DecisionTableEditor_AddRow;
		}
	}

	/**
	 * Returns the image for the middle button.
	 */
	private Image getMiddleButtonImage() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if (!isSingleRowSelected && isSingleColumnSelected) {
			return Icons.REMOVE_COLUMN.getImage();
		} else if (isSingleRowSelected && !isSingleColumnSelected) {
			return Icons.REMOVE_ROW.getImage();
		} else {
			return Icons.ADD_ROW.getImage();
		}
	}

	/**
	 * Returns the text for the right button.
	 */
	private String getRightButtonText() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if ((isSingleRowSelected ^ isSingleColumnSelected)) {
			return Messages.DecisionTableEditor_AddAfter;
		} else {
			return Messages.DecisionTableEditor_AddOutputColumn;
		}
	}

	/**
	 * Returns the image for the right button.
	 */
	private Image getRightButtonImage() {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if (!isSingleRowSelected && isSingleColumnSelected) {
			return Icons.ADD_COLUMN.getImage();
		} else if (isSingleRowSelected && !isSingleColumnSelected) {
			return Icons.ADD_ROW.getImage();
		} else {
			return Icons.ADD_COLUMN.getImage();
		}
	}

	
	/**
	 * Handle button click.
	 * 
	 * @param event Click event
	 */
	private void onLeftButtonClick(SelectionEvent event) {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();

		// A selected row takes priority even when a column is also selected.
		if (isSingleRowSelected) {
			insertRow(InsertPositionType.BEFORE);
		} else {
			// With no column selected, the new column is inserted before position 0, at the start
			// of the columns.
			insertColumn(columnModificationPosition.orElse(0), InsertPositionType.BEFORE);
		}
	}

	/**
	 * Handle button click.
	 * 
	 * @param event Click event
	 */
	private void onRightButtonClick(SelectionEvent event) {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		
		if (isSingleRowSelected) {
			insertRow(InsertPositionType.AFTER);
		} else if (columnModificationPosition.isPresent()) {
			insertColumn(columnModificationPosition.get(), InsertPositionType.AFTER);
		} else {
			// With nothing selected, inserting before the index equal to the input count places
			// the column just after the last input; e.g. with 3 inputs it is inserted at 3.
			insertColumn(decisionTable.getInput().size(), InsertPositionType.BEFORE);
		}
	}

	/**
	 * Handle button click.
	 * 
	 * @param event Click event
	 */
	private void onClearSelectionClick(SelectionEvent event) {
		natTable.clearSelection();
	}

	/**
	 * Handle button click.
	 * 
	 * @param event Click event
	 */
	private void onMiddleButtonClick(SelectionEvent event) {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		// The no-selection and row-selected cases both go to onRemoveOrAddRow, which decides for
		// itself whether to add or remove; when a row and a column are both set, this branch is
		// taken and a row is added.
		if (!isSingleRowSelected && !isSingleColumnSelected) {
			onRemoveOrAddRow();
		} else if (isSingleRowSelected) {
			onRemoveOrAddRow();
		} else {
			onRemoveColumn();
		}
	}

	/**
	 * Handle button click.
	 * 
	 * @param event Click event
	 */
	private void onMoveUpOrLeft(SelectionEvent event) {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if (isSingleRowSelected) {
			int selectedRow = rowModificationPosition.get();
			// Clamped at 0. The button is disabled on the first row, so the clamp only guards the
			// index. Example: row 3 moves to 2, and row 2 is then selected.
			int selectIndexAfterRefresh = Math.max(selectedRow - 1, 0);

			decisionTableController.moveRow(selectedRow, selectIndexAfterRefresh);

			natTable.refresh();
			// Re-selecting after the refresh keeps the moved row selected, so it can be moved
			// again.
			natTable.selectRow(selectIndexAfterRefresh);
		} else if (isSingleColumnSelected) {
			int selectedColumn = columnModificationPosition.get();
			int selectIndexAfterRefresh = Math.max(selectedColumn - 1, 0);

			decisionTableController.moveColumn(selectedColumn, selectIndexAfterRefresh);

			natTable.refresh();
			natTable.selectColumn(selectIndexAfterRefresh);
		}
	}

	/**
	 * Handle button click.
	 * 
	 * @param event Click event
	 */
	private void onMoveDownOrRight(SelectionEvent event) {
		boolean isSingleRowSelected = rowModificationPosition.isPresent();
		boolean isSingleColumnSelected = columnModificationPosition.isPresent();

		if (isSingleRowSelected) {
			int selectedRow = rowModificationPosition.get();
			// The upper bound is the last rule index; e.g. with 5 rules, row 4 stays at 4.
			int selectIndexAfterRefresh = Math.min(selectedRow + 1, decisionTable.getRule().size() - 1);

			decisionTableController.moveRow(selectedRow, selectIndexAfterRefresh);

			natTable.refresh();
			natTable.selectRow(selectIndexAfterRefresh);
		} else if (isSingleColumnSelected) {
			int selectedColumn = columnModificationPosition.get();
			// Input and output columns form one range; e.g. 2 inputs and 2 outputs give 3 as the
			// last position a column can move to.
			int maxColumnPosition = decisionTable.getInput().size() + decisionTable.getOutput().size() - 1;
			int selectIndexAfterRefresh = Math.min(selectedColumn + 1, maxColumnPosition);

			decisionTableController.moveColumn(selectedColumn, selectIndexAfterRefresh);

			natTable.refresh();
			natTable.selectColumn(selectIndexAfterRefresh);
		}
	}

	/**
	 * Insert before or after one row.
	 * 
	 * @param position Insert before or after the selected row
	 */
	private void insertRow(InsertPositionType position) {
		// Row inserts need no width handling, so they call insert directly with the controller's
		// addRow and the table's selectRow.
		insert(rowModificationPosition.orElse(0), position, decisionTableController::addRow, natTable::selectRow);
	}

	/**
	 * Add or remove one row.
	 */
	private void onRemoveOrAddRow() {
		// A row is removed only when a row alone is selected; in every other case a new rule is
		// added at index 0.
		if (rowModificationPosition.isPresent() && !columnModificationPosition.isPresent()) {
			decisionTableController.removeRow(rowModificationPosition.get());
		} else {
			decisionTableController.addRow(0, InsertPositionType.BEFORE);
		}

		// Unlike inserts and moves, no re-selection follows.
		natTable.refresh();
	}

	/**
	 * Insert one column
	 * 
	 * @param position Insert before or after the given column
	 */
	private void insertColumn(int columnPosition, InsertPositionType position) {
		// Widths are read before the controller changes the column count, because getColumnWidths
		// sizes its range from that count.
		List<Integer> backupColumnWidths = getColumnWidths();
		
		int newColumnPosition = columnPosition;

		if (position == InsertPositionType.AFTER) {
			newColumnPosition += 1;
		}
		
		// List entry k holds the width of table position k + 1, so adding the default width at
		// newColumnPosition shifts the later widths one place and keeps them with their columns.
		// Example: inserting after column 2 puts the default width at entry 3.
		backupColumnWidths.add(newColumnPosition, natTable.getDefaultColumnWidth());
		
		insert(columnPosition, position, decisionTableController::addColumn, natTable::selectColumn);
		
		// Reapplied after the refresh that runs inside insert.
		setColumnWidths(backupColumnWidths);
	}

	private void onRemoveColumn() {
		if (columnModificationPosition.isPresent()) {
			int index = columnModificationPosition.get();

			List<Integer> backupColumnWidths = getColumnWidths();
			// index is a primitive int, so List.remove(int) drops the entry at that position
			// rather than an Integer equal to it.
			backupColumnWidths.remove(index);

			decisionTableController.removeColumn(index);
			natTable.refresh();

			// The widths are set after the refresh, in the same order as in insertColumn.
			setColumnWidths(backupColumnWidths);
		}
	}

	private void insert(int index, InsertPositionType position,
			BiConsumer<Integer, InsertPositionType> insertFunction, Consumer<Integer> selectFunction) {
		// AFTER selects index + 1 and BEFORE selects index itself; e.g. inserting after row 2
		// selects row 3.
		int selectIndexAfterRefresh = index;

		if (position == InsertPositionType.AFTER) {
			selectIndexAfterRefresh += 1;
		}
		
		// The model changes first, then the table refreshes, and only then is the index selected,
		// so the selection refers to the refreshed table.
		insertFunction.accept(index, position);
		
		natTable.refresh();
		
		selectFunction.accept(selectIndexAfterRefresh);
	}
	
	/**
	 * Helper to create a button with an image and event handler.
	 * 
	 * @param parent Parent composite
	 * @param image Button image
	 * @param toolTip Button tool tip
	 * @param clickHandler Click event handler to add to the button.
	 * 
	 * @return Returns the generated button.
	 */
	private Button createButton(Composite parent, Image image, String toolTip, Consumer<SelectionEvent> clickHandler) {
		Button button = createButton(parent, clickHandler);
		button.setImage(image);
		button.setToolTipText(toolTip);

		return button;
	}

	/**
	 * Helper to create a button with an event handler.
	 * 
	 * @param parent Parent composite
	 * @param clickHandler Click event handler to add to the button.
	 * 
	 * @return Returns the generated button.
	 */
	private Button createButton(Composite parent, Consumer<SelectionEvent> clickHandler) {
		Button button = new Button(parent, SWT.NONE);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		// Each button forwards only ordinary selection to its handler; see
		// DelegateSelectionListener.
		button.addSelectionListener(new DelegateSelectionListener(clickHandler));
		
		return button;
	}

	/**
	 * Getter for the current column widths.
	 * 
	 * @return List of column widths.
	 */
	private List<Integer> getColumnWidths() {
		// Wrapped in a new ArrayList so callers can add and remove entries, since
		// Collectors.toList gives no guarantee of a mutable list. Position 0 is skipped, so the
		// list has getColumnCount() - 1 entries.
		return new ArrayList<>(
			IntStream.range(1, decisionTableController.getColumnCount())
			.map(natTable::getColumnWidthByPosition)
			.boxed().collect(Collectors.toList())
		);
	}

	/**
	 * Setter for the new column widths.
	 * 
	 * @param columnWidths Column widths to apply.
	 */
	private void setColumnWidths(List<Integer> columnWidths) {
		// Runs over the current column count; any position without a saved entry, such as when the
		// list is shorter, gets the default width.
		IntStream.range(1, decisionTableController.getColumnCount())
        .forEach(index -> natTable.setColumnWidthByPosition(index, 
				index - 1 < columnWidths.size() ? columnWidths.get(index - 1) : natTable.getDefaultColumnWidth()));
	}

	/**
	 * By operator precedence this reads as (present && input) ? inputs <= 1 : outputs <= 1, so any
	 * column that is not an input is checked against the output count. It is only reached with a
	 * column selected.
	 */
	private boolean isLastInputOrOutputColumnSelected() {
		return columnModificationPosition.isPresent() && decisionTableController.isInputColumn(columnModificationPosition.get()) 
			? decisionTable.getInput().size() <= 1 
			: decisionTable.getOutput().size() <= 1;
	}
	
	/**
	 * Helper class to call a function with the following signature on selection.<br>
	 * {@link Consumer<SelectionEvent>}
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

		/**
		 * Left empty, so only widgetSelected reaches the handler.
		 */
		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
		}
	}
}
