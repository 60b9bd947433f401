/*
 * Collects a dynamic parameter as a name and a value, with the location combo shown, and joins
 * them as name="value". The validator only rejects input whose name part, the text before the
 * first '=', is empty.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.designer.esb.xsl.validators.AbstractValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;

public final class DynamicParameterDialog extends NameAndValueEditDialog {
  /**
   * constructor
   * @param parentShell
   *          parent shell
   */
  public DynamicParameterDialog(Shell parentShell) {
    super(parentShell, "Add Dynamic Parameter", null, null, "Name", "Value", null, true); //$NON-NLS-1$ //$NON-NLS-2$
    setValidator(new AbstractValidator() {
      @Override
      public String isValid(final String newText) {
        // The reluctant group stops at the first '=', so `="x"` yields an empty name and an error,
        // while `a="b"` yields "a".
        final Pattern namePattern = Pattern.compile("(.*?)="); //$NON-NLS-1$
        final Matcher nameMatcher = namePattern.matcher(newText);
        if (nameMatcher.find()) {
          final String name = nameMatcher.group(1);
          if (name.isEmpty()) {
            return "Name is empty"; //$NON-NLS-1$
          }
        }
        return null;
      }
    });
    setHelpPage("/de.lanritro.x4frontend.help.designer/3736034.xhtml");
  }

  @Override
  protected String getCombinedNameAndValue(final String name, final String value) {
    // For name a and value b this gives a="b", which the validator above then splits at the '='.
    return name + "=\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  protected boolean isContentEmpty(final String content) {
    // Because this is always false, the base class never uses the empty-content message and always
    // hands the combined text to the validator.
    return false;
  }

  @Override
  protected String getEmptyErrorMessage() {
    return null;
  }
}
