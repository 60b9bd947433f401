/*
 * Shows the operations of an HttpService in a checkbox table with nine columns; fillData fills it
 * and getTable exposes the viewer. The constructor builds the table, viewer, label provider and
 * drop support, then registers a double-click handler that passes the selection on to the tree
 * viewer returned by WebserviceUtils. The columns for realm, guest access, token return and login
 * failure return fall back to the parent's setting via WebserviceEditor when the operation has
 * none of its own.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.WebserviceEditor;
import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.ui.listener.WebserviceTableViewerDropAdapter;
import de.lanritro.x4frontend.Messages;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * <code>RestOperationTable</code> displays all the add Operations.
 */
public class RestOperationTable
{
	/**
	 * Created once in createControls and used by the double-click listener and by fillData, so
	 * createControls must run before createListener.
	 */
	private CheckboxTableViewer tblvOperations;

	public RestOperationTable(Composite parent)
	{
		super();
		createControls(parent);
		createListener();
	}
	
	private void createControls(Composite parent)
	{
		tblvOperations = new CheckboxTableViewer(createTable(parent));
		tblvOperations.setContentProvider(ArrayContentProvider.getInstance());
		tblvOperations.setLabelProvider(new LabelProvider());
		// Only move drops are accepted; WebserviceTableViewerDropAdapter handles them with its own
		// transfer types.
		tblvOperations.addDropSupport(DND.DROP_MOVE, WebserviceTableViewerDropAdapter.TRANSFER_TYPES, new WebserviceTableViewerDropAdapter(tblvOperations));

		// Spans three columns of the parent's grid and fills the space in both directions, so the
		// parent needs a GridLayout.
		tblvOperations.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
	}
	
	/**
	 * Create Table for Operations.
	 * 
	 * @param aComposite Parent Composite
	 * @return Table Table
	 */
	private Table createTable(Composite aComposite)
	{
		// SWT.CHECK puts a checkbox in each row, which CheckboxTableViewer relies on, and MULTI
		// allows several rows to be selected. The column order here must match the indices in
		// getColumnText.
		final Table result = new Table(aComposite, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		result.setLinesVisible(true);
		result.setHeaderVisible(true);

		createTableColumn(result, 70, Messages.RestOperationGroup_TableColumnMethod, SWT.LEFT);
		createTableColumn(result, 300, Messages.RestOperationGroup_TableColumnProcessPath, SWT.LEFT);
		createTableColumn(result, 100, Messages.WebserviceEditor_InputMode, SWT.LEFT);
		createTableColumn(result, 100, Messages.WebserviceEditor_OutputMode, SWT.LEFT);
		createTableColumn(result, 50, Messages.WebserviceEditor_Placeholders, SWT.LEFT);
		
		createTableColumn(result, 90, Messages.RestOperationGroup_TableColumnRealm, SWT.LEFT);
		createTableColumn(result, 90, Messages.RestOperationGroup_TableColumnGuestAllowed, SWT.LEFT);
		createTableColumn(result, 110, Messages.RestOperationGroup_TableColumnTokenReturn, SWT.LEFT);
		createTableColumn(result, 120, Messages.RestOperationGroup_TableColumnLoginFailureReturn, SWT.LEFT);
		
		
		result.addListener(SWT.MeasureItem, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Fixes every row height at 23 pixels, whatever the content.
				event.height = 23;
			}
		});

		return result;
	}
	
	/**
	 * create listener.
	 */	
	private void createListener()
	{
		tblvOperations.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				// The value from WebserviceUtils.getViewer().get() is cast to TreeViewer, so it
				// must be one; the double-clicked operations then become the tree's selection.
				final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				((TreeViewer) WebserviceUtils.getViewer().get()).setSelection(selection);
			}
		});
	}
	
	/**
	 * Create table column.
	 * 
	 * @param aTable Table
	 * @param aWidth Column width
	 * @param aText Column name
	 * @param aStyle SWT style
	 * @return TableColumn TableColumn
	 */
	private TableColumn createTableColumn(Table aTable, int aWidth, String aText, int aStyle)
	{
		// The header text doubles as the tooltip, so it can still be read when the column is too
		// narrow to show it.
		final TableColumn result = new TableColumn(aTable, aStyle);
		result.setText(aText);
		result.setToolTipText(aText);
		result.setWidth(aWidth);

		return result;
	}
	
	/**
	 * This class provides the label, icons and the color of the table fields.
	 */
	class LabelProvider implements ITableLabelProvider, IColorProvider
	{
		/**
		 * No listeners are kept, so this provider never sends label change notifications; the
		 * empty methods only satisfy the interfaces.
		 */
		@Override
		public void addListener(ILabelProviderListener aListener)
		{
		}

		@Override
		public void dispose()
		{
		}

		@Override
		public Image getColumnImage(Object aElement, int aColumnIndex)
		{
			return null;
		}

		@Override
		public String getColumnText(Object aElement, int aColumnIndex)
		{
			// Every element must be an Operation; the viewer passes in the items of the list given
			// to fillData.
			final Operation opData = (Operation) aElement;
			String result;
			switch (aColumnIndex)
			{
			case 0:
				result = opData.getName();
				break;
			case 1:
				result = opData.getProcess();
				break;
			case 2:
				// The handler columns show an empty string when no handler is set, and the handler
				// type's value otherwise.
				result = opData.getInputHandler()!=null ? opData.getInputHandler().getType().value() : "";
				break;
			case 3:
				result = opData.getOutputHanlder()!=null ? opData.getOutputHanlder().getType().value() : "";
				break;
			case 4:
				// A null placeholder flag is shown as disabled.
				result = (opData.getPlaceholdersEnabled())!= null && opData.getPlaceholdersEnabled() ? Messages.Enabled : Messages.Disabled;
				break;
			case 5:
				// An operation with no realm of its own shows the realm found through its parent;
				// one with its own realm shows that realm.
				result = opData.getRealm()!=null ? opData.getRealm() : WebserviceEditor.getRealmFromParent(opData.getParent());
				break;
			case 6:
				result = opData.isGuestAllowed()!=null ? opData.isGuestAllowed().toString() : WebserviceEditor.getGuestAllowedFromParent(opData.getParent()).toString();
				break;	
			case 7:
				result = opData.getTokenReturn()!=null ? opData.getTokenReturn().value() : WebserviceEditor.getTokenReturnFromParent(opData.getParent()).value();
				break;
			case 8:
				result = opData.getLoginFailureReturn()!=null ? opData.getLoginFailureReturn().value() : WebserviceEditor.getLoginFailureReturnFromParent(opData.getParent()).value();
				break;
			default:
				// Any index outside 0 to 8 would show "###"; only nine columns are created.
				result = "###";
				break;
			}
			return result;
		}

		@Override
		public boolean isLabelProperty(Object aElement, String aProperty)
		{
			// Because this returns false, updates that name properties do not relabel an element;
			// a refresh or an update without properties is needed.
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener aListener)
		{
		}

		@Override
		public Color getForeground(Object element)
		{
			// Null colors keep the table's default colors.
			return null;
		}

		@Override
		public Color getBackground(Object element)
		{
			return null;
		}
	}


	public void fillData(HttpService httpService)
	{
		// Items
		final List<Operation> operations = httpService.getOperations();
		// The list is set as input as it is; ArrayContentProvider reads it again on each refresh,
		// so operations added later appear only after the viewer is refreshed.
		tblvOperations.setInput(operations);
	}


	public CheckboxTableViewer getTable()
	{
		return tblvOperations;
	}

}
