/*
 * Shows the namespaces declared by a SOAP service in a checkbox table with prefix, namespace and
 * schema location columns. fillData passes the service's namespace list to the viewer. The label
 * provider maps column indices to the three Namespace getters, so the column order in createTable
 * and the switch in getColumnText must match.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SoapXsdTable
{
  /**
   * Public and also returned by getTable, so both give callers the same viewer.
   */
  public CheckboxTableViewer tableXSD;

  public SoapXsdTable(Composite aParent)
  {
    createControls(aParent);
  }

  private void createControls(Composite aParent)
  {
    // The CheckboxTableViewer wraps a table that createTable builds with the SWT.CHECK style it
    // needs.
    tableXSD = new CheckboxTableViewer(createTable(aParent));

    tableXSD.setContentProvider(ArrayContentProvider.getInstance());
    tableXSD.setLabelProvider(new LabelProvider());
    
    // Spans four columns of the parent's GridLayout and requests 300 pixels of height.
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
    gridData.heightHint = 300;
    tableXSD.getControl().setLayoutData(gridData);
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

    // Indices 0, 1 and 2 here correspond to prefix, namespace and schema location in
    // getColumnText.
    createTableColumn(result, 100, Messages.SoapXsdGroup_Prefix_ColumnHeader, SWT.LEFT);
    createTableColumn(result, 300, Messages.SoapXsdGroup_Namespace_ColumnHeader, SWT.LEFT);
    createTableColumn(result, 300, Messages.SoapXsdGroup_XSD_ColumnHeader, SWT.LEFT);

    // Fixes every row at 23 pixels high.
    result.addListener(SWT.MeasureItem, new Listener() {

      public void handleEvent(Event event)
      {
        event.height = 23;
      }
    });

    return result;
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
      // Elements come from the list handed to fillData, so each one is a Namespace.
      Namespace namespace = (Namespace) aElement;

      String result;
      switch (aColumnIndex)
      {
        case 0:
          result = namespace.getPrefix();
          break;
        case 1:
          result = namespace.getNamespace();
          break;
        case 2:
          result = namespace.getSchemaLocation();
          break;
        default:
          // Shown only for a column index beyond the three created columns.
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

    public Color getForeground(Object element)
    {
      return null;
    }

    public Color getBackground(Object element)
    {
      return null;
    }
  }

  public void fillData(SoapService soapService)
  {
    // The viewer lists the service's namespace list directly through ArrayContentProvider.
    tableXSD.setInput(soapService.getNamespaces());
  }

  public CheckboxTableViewer getTable()
  {
    return this.tableXSD;
  }
}
