package de.lanritro.designer.platform.debug.breakpoints;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.server.service.debug.BreakpointsListener;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.RepositoryUiState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

/**
 * View to show and manage the available breakpoints
 */
public class BreakpointView extends ViewPart implements BreakpointsListener
{

	public static final String ID = "de.lanritro.designer.platform.debug.breakpoints"; //$NON-NLS-1$

	private CheckboxTableViewer tableViewer;

	private BreakpointViewerComparator breakpointComparator;

	private Table table;

	/**
	 * The four fractions add up to 1.0 so the columns fill the client width exactly.
	 */
	private static final double IMAGE_COL_WIDTH_PERCENTAGE = 0.2;
	private static final double PATH_COL_WIDTH_PERCENTAGE = 0.4;
	private static final double ACTION_ID_COL_WIDTH_PERCENTAGE = 0.2;
	private static final double LABEL_COL_WIDTH_PERCENTAGE = 0.2;

	// Column identifiers
	public static final int IMAGE_COLUMN = 0;
	public static final int PATH_COLUMN = 1;
	public static final int ACITON_ID_COLUMN = 2;
	public static final int LABEL_COLUMN = 3;

	/**
	 * Constructor of the BreakpointView
	 */
	public BreakpointView()
	{
		// Registered at construction, before createPartControl has built the table.
		BreakpointRepository.INSTANCE.addBreakpointListener(this); // register at breakpoint changes
	}

	/**
	 * Creates the gui elements on the view
	 */
	@Override
	public void createPartControl(final Composite parent)
	{
		Composite content = new Composite(parent, SWT.NONE);
		// Two grid columns; the table spans both.
		content.setLayout(new GridLayout(2, false));

		createTableView(content);
	}

	@Override
	public void setFocus()
	{
		tableViewer.getControl().setFocus();
	}

	/**
	 * Listener method to update breakpoints if they were changed in the repository
	 */
	@Override
	public void breakpointsUpdated(final RepositoryUiState repositoryBreakpoints)
	{
		// The table update is queued as a UIJob, while open process editors are refreshed
		// immediately in the calling thread.
		refreshBreakpointsData(repositoryBreakpoints);
		updateBreakpointsInOpenProcesses();
	}

	/**
	 * @return a list of all breakpoints which are selected in the breakpoint view
	 */
	public List<BreakpointUiState> getSelectedBreakpoints()
	{
		List<BreakpointUiState> listBreakpoints = new ArrayList<BreakpointUiState>();

		// Indices are table row positions, so the result follows the current sort order. The list
		// is empty when nothing is selected.
		Arrays.stream(table.getSelectionIndices()).forEach(i -> listBreakpoints.add((BreakpointUiState)tableViewer.getElementAt(i)));

		return listBreakpoints;
	}

	/**
	 * @return a list of all breakpoints which are in the repository
	 */
	public List<BreakpointUiState> getAllBreakpoints()
	{
		return BreakpointRepository.INSTANCE.getBreakpoints();
	}

	/**
	 * Creates a breakpoint table which allows additionally to select CheckBox for each element to activate/deactivate the breakpoint
	 *
	 * @param parent - The parent composite of the table
	 */
	private void createTableView(final Composite parent)
	{
		// check boxes, full row selection, multi selection, scroll bars and border
		table = new Table(parent, 68387);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		createTableColumn(table, IMAGE_COL_WIDTH_PERCENTAGE, "", SWT.NONE, IMAGE_COLUMN); //$NON-NLS-1$
		TableColumn pathColumn = createTableColumn(table, PATH_COL_WIDTH_PERCENTAGE, Messages.Path_column, SWT.NONE, PATH_COLUMN);
		createTableColumn(table, ACTION_ID_COL_WIDTH_PERCENTAGE, Messages.Action_id_column, SWT.NONE, ACITON_ID_COLUMN);
		createTableColumn(table, LABEL_COL_WIDTH_PERCENTAGE, Messages.Label_column, SWT.NONE, LABEL_COLUMN);

		// Marks the path column as sorted in ascending order in the header.
		table.setSortColumn(pathColumn);
		table.setSortDirection(SWT.UP);
		table.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// check if at least one breakpoint is selected
				BreakpointController.INSTANCE.fireCheckedBreakpointsChanged(table.getSelectionCount() > 0);
			}
		});


		createCheckBoxTable();
	}

	/**
	 * Creates the Checkbox table with all required listeners (CheckState Listener, DoubleClickListener)
	 */
	private void createCheckBoxTable()
	{
		tableViewer = new CheckboxTableViewer(this.table);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new BreakpointColumnLabelProvider());
		breakpointComparator = new BreakpointViewerComparator();
		tableViewer.setComparator(this.breakpointComparator);
		// Every check box toggle is forwarded to the repository as an activate or deactivate call.
		tableViewer.addCheckStateListener(this::activateBreakpoints);
		GridDataFactory.defaultsFor(tableViewer.getControl()).grab(true, true).span(2, 1).align(SWT.FILL, SWT.FILL).applyTo(tableViewer.getControl());

		// Recomputes the column widths whenever the table is resized.
		tableViewer.getControl().addControlListener(createResizeControlAdapter());

		ColumnViewerToolTipSupport.enableFor(this.tableViewer);

		tableViewer.addDoubleClickListener(new BreakpointDoubleClickListener(this.tableViewer));

	}

	private ControlAdapter createResizeControlAdapter()
	{
		// Resizes the table columns associated to the relative size
		return new ControlAdapter()
		{
			@Override
			public void controlResized(final ControlEvent event)
			{
				Rectangle rect = tableViewer.getTable().getClientArea();
				// Skipped while the client area has no width; otherwise every column would be set
				// to 0. With a width of 500: 100, 200, 100, 100.
				if (rect.width > 0)
				{
					// Column indices here must match the creation order in createTableView.
					tableViewer.getTable().getColumn(0).setWidth((int)(rect.width * IMAGE_COL_WIDTH_PERCENTAGE));
					tableViewer.getTable().getColumn(1).setWidth((int)(rect.width * PATH_COL_WIDTH_PERCENTAGE));
					tableViewer.getTable().getColumn(2).setWidth((int)(rect.width * ACTION_ID_COL_WIDTH_PERCENTAGE));
					tableViewer.getTable().getColumn(3).setWidth((int)(rect.width * LABEL_COL_WIDTH_PERCENTAGE));

				}
			}
		};
	}

	/**
	 * Creates a table column in the given table and defines the column width and the listener for a column click event.
	 *
	 * @param aTable - The table, to which this column will be added
	 * @param aWidth - The width of the column, in percentage base
	 * @param aText - The text of the column
	 * @param aStyle - The style of the column
	 * @param columnIndex - The index used by the comparator when sorting by this column
	 * @return - TableColumn, with all these properties
	 */
	private TableColumn createTableColumn(final Table aTable, final double aWidth, final String aText, final int aStyle, final int columnIndex)
	{
		Rectangle rect = aTable.getClientArea();

		final TableColumn tableColumn = new TableColumn(aTable, aStyle);
		tableColumn.setText(aText);
		// Uses the client width at the time of the call; the resize listener later resets it from
		// the same fraction.
		tableColumn.setWidth((int)(rect.width * aWidth));

		tableColumn.addSelectionListener(new SelectionAdapter()
		{

			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				int dir = tableViewer.getTable().getSortDirection();
				// A repeated click on the sorted column flips the direction; a click on another
				// column starts again at ascending.
				if (tableViewer.getTable().getSortColumn() == tableColumn)
				{
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
				} else
				{
					dir = SWT.UP;
				}
				// The direction is set before refresh because the comparator reads it from the
				// table while sorting.
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(tableColumn);
				breakpointComparator.setColumn(columnIndex);
				tableViewer.refresh();
			}
		});

		return tableColumn;
	}

	/**
	 * Set the Data of the Table Viewer from the given RepositoryUiState
	 *
	 * @param repositoryBreakpoints - The repository and all of BreakpointUiState to set for this Repository
	 */
	private void refreshBreakpointsData(final RepositoryUiState repositoryBreakpoints)
	{

		new UIJob("Refresh Breakpoints")
		{

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor)
			{
				// The job may run after the view is closed, so a disposed table is left alone.
				if (!table.isDisposed())
				{
					// The input is replaced before the check boxes are set, because setInput
					// rebuilds the rows and their check state.
					tableViewer.setInput(repositoryBreakpoints.getBreakpoints());
					ICommandService service = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
					Command command = service.getCommand("de.lanritro.designer.platform.debug.breakpoint.command.skipAll");
					State state = command.getState("org.eclipse.ui.commands.toggleState");
					boolean toggleState = (boolean)state.getValue();
					// Toggled only when it differs, so the skip-all toggle ends up equal to the
					// repository's skipped flag.
					if (toggleState != repositoryBreakpoints.isSkipped())
					{
						try
						{
							HandlerUtil.toggleCommandState(command);
						} catch (ExecutionException e)
						{
							FrontEnd.getDefault().logException(e);
						}

					}
					// Check marks are taken from the repository's current list, not from the
					// passed state.
					checkBreakpointIfActive();
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Activate or deactivate the corresponding Breakpoint
	 *
	 * @param aEvent - The check state change of a breakpoint
	 */
	private void activateBreakpoints(final CheckStateChangedEvent aEvent)
	{
		try
		{
			BreakpointUiState breakpoint = (BreakpointUiState)aEvent.getElement();
			// On ServiceException the error is only logged.
			if (aEvent.getChecked())
				BreakpointRepository.INSTANCE.activateBreakpoint(breakpoint);
			else
				BreakpointRepository.INSTANCE.deactivateBreakpoint(breakpoint);
		} catch (ServiceException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Check if the breakpoint is active.
	 */
	private void checkBreakpointIfActive()
	{
		// Makes the check boxes mirror each breakpoint's active flag, then reports the selection
		// state to listeners.
		getAllBreakpoints().stream().forEach(breakpoint -> {
			tableViewer.setChecked(breakpoint, breakpoint.isActive());
		});

		BreakpointController.INSTANCE.fireCheckedBreakpointsChanged(table.getSelectionCount() > 0);
	}

	/**
	 * Refresh all open process, which have special elements with breakpoint.
	 */
	private void updateBreakpointsInOpenProcesses()
	{
		IWorkbenchWindow activeWorkbenchWindow = FrontEnd.getDefault().getActiveWorkbenchWindow();

		if (activeWorkbenchWindow != null)
		{
			// get all opened processes on the active workbench window
			for (IEditorReference editorReference : activeWorkbenchWindow.getActivePage().getEditorReferences())
			{
				// With false, editors that were never materialized are not restored and are
				// skipped.
				if (editorReference.getEditor(false) instanceof ProcessDesignerEditor)
				{
					((ProcessDesignerEditor)editorReference.getEditor(false)).getModel().getEditPart().refresh();
				}
			}
		}
	}

}
