/*
 * Lists the operations of a SOAP service in a nine-column checkbox table: name, process, input and
 * output handler type, placeholders, and four access settings. Operations can be dropped onto the
 * table through WebserviceTableViewerDropAdapter. A double-click selects the same operations in
 * the editor's tree viewer. When an operation leaves realm, guest access, token return or login
 * failure return unset, the label provider shows the value WebserviceEditor derives from the
 * operation's parent, so the table displays the setting that applies instead of a blank.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.WebserviceEditor;
import de.lanritro.designer.plugins.webservice.WebserviceUtils;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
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
 * The class provides a checkbox table listing the operations of a SOAP service.
 */
public class SoapOperationTable
{
  private CheckboxTableViewer tableSoapOperations;

  public SoapOperationTable(Composite parent)
  {
    // Order matters: createListener registers on the viewer that createControls builds.
    createControls(parent);
    createListener();
  }

  private void createControls(Composite parent)
  {
    tableSoapOperations = new CheckboxTableViewer(createTable(parent));

    tableSoapOperations.setContentProvider(ArrayContentProvider.getInstance());
    tableSoapOperations.setLabelProvider(new LabelProvider());

    // Accepts only move drops of the transfer types the adapter declares.
    tableSoapOperations.addDropSupport(DND.DROP_MOVE, WebserviceTableViewerDropAdapter.TRANSFER_TYPES, new WebserviceTableViewerDropAdapter(tableSoapOperations));

    // Spans four columns of the parent's GridLayout with a 300 pixel height hint.
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
    gridData.heightHint = 300;
    tableSoapOperations.getControl().setLayoutData(gridData);
  }

  /**
   * Creates table and preset properties for it
   * 
   * @param aComposite is parent composite for the table
   * @return created table
   */
  private Table createTable(Composite aComposite)
  {
    Table result = new Table(aComposite, SWT.CHECK | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    result.setLinesVisible(true);
    result.setHeaderVisible(true);

    // The order of these columns fixes the indices 0 to 8 used in getColumnText; adding or
    // reordering a column means changing both places.
    createTableColumn(result, 150, "Name", SWT.LEFT);
    createTableColumn(result, 300, Messages.RestOperationGroup_TableColumnProcessPath, SWT.LEFT);
    createTableColumn(result, 100, Messages.WebserviceEditor_InputMode, SWT.LEFT);
    createTableColumn(result, 100, Messages.WebserviceEditor_OutputMode, SWT.LEFT);
    createTableColumn(result, 50, Messages.WebserviceEditor_Placeholders, SWT.LEFT);
    createTableColumn(result, 90, Messages.RestOperationGroup_TableColumnRealm, SWT.LEFT);
    createTableColumn(result, 90, Messages.RestOperationGroup_TableColumnGuestAllowed, SWT.LEFT);
    createTableColumn(result, 110, Messages.RestOperationGroup_TableColumnTokenReturn, SWT.LEFT);
    createTableColumn(result, 120, Messages.RestOperationGroup_TableColumnLoginFailureReturn, SWT.LEFT);

    // Every row is forced to 23 pixels high.
    result.addListener(SWT.MeasureItem, new Listener()
    {
      public void handleEvent(Event event)
      {
        event.height = 23;
      }
    });

    return result;
  }

  /**
   * Creates listener for the table viewer component
   */
  private void createListener()
  {
    tableSoapOperations.addDoubleClickListener(new IDoubleClickListener()
    {
      @Override
      public void doubleClick(DoubleClickEvent event)
      {
        // The same selection is passed on so the tree selects the double-clicked operations; the
        // cast assumes the viewer from WebserviceUtils.getViewer() is a TreeViewer.
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        ((TreeViewer)WebserviceUtils.getViewer().get()).setSelection(selection);
      }
    });
  }

  /**
   * Creates table column and preset properties for it
   * 
   * @param aTable is parent table for the column
   * @param aWidth is column width
   * @param aText is column's title
   * @param aStyle is column's style
   * @return created table column
   */
  private TableColumn createTableColumn(Table aTable, int aWidth, String aText, int aStyle)
  {
    TableColumn result = new TableColumn(aTable, aStyle);

    result.setText(aText);
    result.setToolTipText(aText);
    result.setWidth(aWidth);
    return result;
  }

  /**
   * Implementation of label provider for the table viewer
   */
  class LabelProvider implements ITableLabelProvider, IColorProvider
  {
    @Override
    public Image getColumnImage(Object aElement, int aColumnIndex)
    {
      return null;
    }

    @Override
    public String getColumnText(Object aElement, int aColumnIndex)
    {
      // Elements come from the operation list passed to fillData.
      SoapOperation opData = (SoapOperation) aElement;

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
          // An operation without an input handler shows an empty cell instead of reading a type
          // from a missing handler.
          if (opData.getInputHandler() != null)
          {
            result = opData.getInputHandler().getType().value();
          }
          else
          {
            result = "";
          }
          break;
        case 3:
          if (opData.getOutputHanlder() != null)
          {
            result = opData.getOutputHanlder().getType().value();
          }
          else
          {
            result = "";
          }
          break;
        case 4:
          // A null flag counts as disabled, so only an explicit true shows Messages.Enabled.
          result = opData.getPlaceholdersEnabled() != null && opData.getPlaceholdersEnabled().booleanValue() ? Messages.Enabled : Messages.Disabled;
          break;
        case 5:
          // An explicit realm wins; otherwise the parent's is shown, so an operation without a
          // realm under a service with realm "intranet" displays "intranet".
          if (opData.getRealm() != null)
          {
            result = opData.getRealm();
          }
          else
          {
            result = WebserviceEditor.getRealmFromParent(opData.getParent());
          }
          break;
        case 6:
          // isGuestAllowed returns an object that may be null; an unset value falls back to the
          // parent, and either value is rendered with toString, such as "true".
          if (opData.isGuestAllowed() != null)
          {
            result = opData.isGuestAllowed().toString();
          }
          else
          {
            result = WebserviceEditor.getGuestAllowedFromParent(opData.getParent()).toString();
          }
          break;
        case 7:

          // Shows the enum's value() text, taken from the parent when the operation sets none.
          if (opData.getTokenReturn() != null)
          {
            result = opData.getTokenReturn().value();
          }
          else
          {
            result = WebserviceEditor.getTokenReturnFromParent(opData.getParent()).value();
          }
          break;
        case 8:
          // Same parent fallback as the token return column.
          if (opData.getLoginFailureReturn() != null)
          {
            result = opData.getLoginFailureReturn().value();
          }
          else
          {
            result = WebserviceEditor.getLoginFailureReturnFromParent(opData.getParent()).value();
          }
          break;
        // Reached only for indices beyond the nine created columns.
        default:
          result = "###";
      }
      return result;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isLabelProperty(Object aElement, String aProperty)
    {
      return false;
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public Color getForeground(Object element)
    {
      return null;
    }

    @Override
    public Color getBackground(Object element)
    {
      return null;
    }
  }

  public void fillData(SoapService soapService)
  {
    // The viewer displays the service's own operation list.
    List<SoapOperation> soapOperations = soapService.getOperations();
    tableSoapOperations.setInput(soapOperations);
  }

  public CheckboxTableViewer getTable()
  {
    return this.tableSoapOperations;
  }
}
