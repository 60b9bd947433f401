/*
 * Shows the parts of a SOAP input or output message in a checkbox table with name, element and
 * type columns. fillData hands the part list of an InputOutput to the viewer, clearData empties
 * the table, and callers read back the checked parts, the selection or the viewer itself. The
 * label provider maps each column index to one Part getter, so the column order in createTable and
 * the switch in getColumnText must stay aligned.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.InputOutput;
import de.lanritro.designer.plugins.webservice.jaxb.model.Part;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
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

public class SoapMessageTable
{
  /**
   * Built in the constructor, so every other method relies on it existing.
   */
  private CheckboxTableViewer tableParts;

  /**
   * The list most recently given to the viewer by fillData.
   */
  private List<Part>          soapParts;

  public SoapMessageTable(Composite aParent)
  {
    createControls(aParent);
  }

  private void createControls(Composite aParent)
  {
    tableParts = new CheckboxTableViewer(createTable(aParent));

    tableParts.setContentProvider(ArrayContentProvider.getInstance());
    tableParts.setLabelProvider(new LabelProvider());
    // Spans four columns of the parent's GridLayout and asks for 300 pixels of height.
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
    gridData.heightHint = 300;
    tableParts.getControl().setLayoutData(gridData);
  }

  /**
   * Creates table and preset properties for it
   * 
   * @param aComposite is parent composite for the table
   * @return created table
   */
  private Table createTable(Composite aComposite)
  {
    // SWT.CHECK supplies the per-row checkbox that CheckboxTableViewer works with; MULTI lets
    // several rows be selected together.
    Table result = new Table(aComposite, SWT.CHECK | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    result.setLinesVisible(true);
    result.setHeaderVisible(true);

    createTableColumn(result, 150, "Name", SWT.LEFT);
    createTableColumn(result, 150, "Element", SWT.LEFT);
    createTableColumn(result, 150, "Type", SWT.LEFT);

    // Forces every row to 23 pixels high regardless of font.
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
      // Elements come from the list passed to fillData, so each one is a Part.
      Part opData = (Part) aElement;

      String result;
      switch (aColumnIndex)
      {
        case 0:
          result = opData.getName();
          break;
        case 1:
          result = opData.getElement();
          break;
        case 2:
          result = opData.getType();
          break;
        // Reached only for a column index beyond the three created columns.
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

  public void fillData(InputOutput inputOutput)
  {
    // ArrayContentProvider shows the list's entries as they are when set; later edits to the list
    // appear only after a viewer refresh.
    soapParts = inputOutput.getParts();
    tableParts.setInput(soapParts);
  }

  public void clearData()
  {
    // A null input leaves the table with no rows.
    tableParts.setInput(null);
  }

  public List<Part> getCheckedElements()
  {
    List<Part> checkedElements = new ArrayList<>();

    // The viewer tracks the checked state per element, so the cast back to Part holds for input
    // supplied by fillData.
    for (Object part : tableParts.getCheckedElements())
    {
      checkedElements.add((Part)part);
    }

    return checkedElements;
  }

  public IStructuredSelection getSelection()
  {
    return tableParts.getStructuredSelection();
  }

  public CheckboxTableViewer getTable()
  {
    return this.tableParts;
  }
}
