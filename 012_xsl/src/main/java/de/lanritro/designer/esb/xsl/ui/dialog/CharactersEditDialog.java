package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to enter or edit characters data
 */
public class CharactersEditDialog extends MultiLineEditDialog  {

  private Button cDataCB;

  /**
   * Holds the initial flag until a button is pressed, then the checkbox state.
   */
  private boolean isCData;

  /**
   * constructor
   * 
   * @param parentShell
   *          parent shell
   * @param title
   *          dialog title
   * @param message
   *          dialog message (overview)
   * @param value
   *          value of characters
   * @param isCData
   *          if characters is wrapped in CDATA section
   * @param validator
   *          input validator
   * @param resizable
   *          if window is resizable
   * @param addLocation
   *          flag if a combo to choose the location should be shown
   */
  public CharactersEditDialog(Shell parentShell, String title, String message, String value, boolean isCData, IInputValidator validator, boolean resizable, boolean addLocation) {
    super(parentShell, title, message, value, validator, resizable, addLocation);
    this.isCData = isCData;
  }

  @Override
  protected void addDetailComponent(Composite composite) {
    // Placed after the text field and spanning both columns, so it sits in its own row below the
    // text.
    cDataCB = new Button(composite, SWT.CHECK);
    cDataCB.setText(CommonMessages.CharactersEditDialog_Wrap_as_CDATA);
    cDataCB.setSelection(isCData);
    cDataCB.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
  }

  public boolean isCData() {
    return isCData;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // Read before super.buttonPressed may dispose the checkbox. Unlike the value, it is also kept
    // after cancel.
    isCData = cDataCB.getSelection();
    super.buttonPressed(buttonId);
  }

}
