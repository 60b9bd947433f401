package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.StringProcessor;

import java.util.EnumSet;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to enter or edit an attribute
 */
public class AttributeEditDialog extends NameAndValueEditDialog {

  /**
   * constructor
   * @param parentShell
   *          parent shell
   * @param title
   *          dialog title
   * @param nameVal
   *          attribute name
   * @param valueVal
   *          attribute value
   * @param validator
   *          input validator
   * @param addLocation
   *          flag if a combo to choose the location should be shown
   * @param locations
   *          the locations offered in the combo
   */
  public AttributeEditDialog(Shell parentShell, String title, String nameVal, String valueVal, IInputValidator validator, boolean addLocation, EnumSet<Location> locations) {
    // Passes a null message, so no message row is shown.
    super(parentShell, title, nameVal, valueVal, CommonMessages.AttributeEditDialog_Name, CommonMessages.AttributeEditDialog_Value, null, addLocation);
    setValidator(validator);
    // Takes effect because the dialog area is created only when the dialog opens. The set must be
    // non-empty.
    this.locations = locations;
  }

  @Override
  protected String getCombinedNameAndValue(String name, String value) {
    try {
      // Name a and value x give a="x", with the value escaped for attribute use.
      return name + "=\"" + StringProcessor.escapeAttributeValue(value) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
    }
    catch (Exception e) {
      // If escaping throws, the raw value is embedded unescaped.
      return name + "=\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  @Override
  protected String getEmptyErrorMessage() {
    return CommonMessages.AttributeEditDialog_EmptyErrorMessage;
  }

  @Override
  protected boolean isContentEmpty(String content) {
    // True only when the whole string is exactly =\"\", i.e. both name and value are empty. An
    // empty name with value x does not count as empty.
    return content.matches("=\"\""); //$NON-NLS-1$
  }
}
