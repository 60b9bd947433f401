/*
 * Collects the name of a SOAP message part, whether it refers to a schema element or a type, and
 * the referenced name. setPart, setTypeProposals and setElementProposals must run before the
 * dialog opens, because createDialogArea reads those fields once to fill the widgets. Modify and
 * selection listeners copy every edit straight into the name, type and part fields, so the getters
 * return the last entered values even after the widgets are gone.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Part;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SoapMessagePartDialog extends Dialog
{
  private String          name;
  /**
   * In the shown code this only ever holds "Element" or "Type", the two combo items; the default
   * preselects "Element" for a new part.
   */
  private String          type = "Element";
  private String          part;

  /**
   * Completion lists for the part text field; the combo selection decides which one is active.
   */
  private String[]        typeProposals, elementProposals;
  private AutoCompleteField acField;

  public SoapMessagePartDialog(Shell parentShell)
  {
    super(parentShell);
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite container = (Composite) super.createDialogArea(parent);
    // Three columns: each label takes one, the name field spans the other two, and the part row is
    // split into combo and text field.
    GridLayout gd = new GridLayout(3, false);
    gd.marginHeight = 15;
    gd.marginWidth = 10;
    container.setLayout(gd);
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    Label partNameLabel = new Label(container, SWT.NONE);
    partNameLabel.setText("Name:");
    partNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
    final Text partName = new Text(container, SWT.BORDER | SWT.SINGLE);
    partName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    // The listener is attached before the prefilled text is set, so setText below fires it and
    // writes the same value back.
    partName.addModifyListener(new ModifyListener()
    {
      @Override
      public void modifyText(ModifyEvent e)
      {
        name = partName.getText();
      }
    });
    if (name != null)
    {
      partName.setText(name);
    }
    
    Label partLabel = new Label(container, SWT.NONE);
    partLabel.setText("Part:");
    partLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

    final Combo partType = new Combo(container, SWT.READ_ONLY);
    partType.setItems(new String[] {"Element", "Type"});
    partType.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));
    // type is "Element" or "Type" here, so indexOf yields 0 or 1.
    partType.select(partType.indexOf(type));
    partType.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Switching the combo also swaps the proposal list; choosing "Type" makes the text field
        // suggest typeProposals.
        type = partType.getText();
        if (partType.getText().equals("Element"))
        {
          acField.setProposals(elementProposals);
        }
        else if (partType.getText().equals("Type"))
        {
          acField.setProposals(typeProposals);
        }
      }
    });

    final Text partText = new Text(container, SWT.BORDER | SWT.SINGLE);
    partText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    partText.addModifyListener(new ModifyListener()
    {
      @Override
      public void modifyText(ModifyEvent e)
      {
        part = partText.getText();
      }
    });
    if (part != null)
    {
      partText.setText(part);
    }

    // Created only after the initial part text is set, and with no proposals; the list is then
    // picked from the combo's initial selection, the same way the selection listener does.
    acField = new AutoCompleteField(partText, new TextContentAdapter(), new String[] {});
    if (partType.getText().equals("Element"))
    {
      acField.setProposals(elementProposals);
    }
    else if (partType.getText().equals("Type"))
    {
      acField.setProposals(typeProposals);
    }

    return container;
  }

  @Override
  protected void configureShell(Shell shell)
  {
    super.configureShell(shell);
    shell.setText("SOAP-Part");
    shell.setImage(Icons.SP_ICON.getImage());
  }

  @Override
  protected org.eclipse.swt.graphics.Point getInitialSize()
  {
    return new Point(400, 175);
  }

  @Override
  protected boolean isResizable()
  {
    return true;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getPart()
  {
    return part;
  }

  public void setTypeProposals(String[] typeProposals)
  {
    this.typeProposals = typeProposals;
  }

  public void setElementProposals(String[] elementProposals)
  {
    this.elementProposals = elementProposals;
  }

  /**
   * A part with a non-empty type is treated as type-based, otherwise its element is used: type
   * "xs:string" gives type "Type" and part "xs:string", while type "" with element "Order" gives
   * "Element" and "Order".
   */
  public void setPart(Part part)
  {
    this.name = part.getName();
    if (part.getType() == null || part.getType().isEmpty())
    {
      this.type = "Element";
      this.part = part.getElement();
    }
    else
    {
      this.type = "Type";
      this.part = part.getType();
    }
  }
}
