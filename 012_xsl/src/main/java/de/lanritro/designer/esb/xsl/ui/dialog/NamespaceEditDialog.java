/*
 * Edits an XML namespace declaration from a prefix and a URI, using localized field labels, the
 * caller's validator and the allowed locations.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;

import java.util.EnumSet;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

public class NamespaceEditDialog extends NameAndValueEditDialog {

	@Override
	protected String getCombinedNameAndValue(String prefix, String url) {
		// A null or empty prefix gives a default declaration, e.g. xmlns="urn:a". Prefix p gives
		// xmlns:p="urn:a".
		if(prefix == null || prefix.isEmpty())
			return new StringBuilder("xmlns=\"").append(url).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		else
			return new StringBuilder("xmlns:").append(prefix).append("=\"").append(url).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	@Override
	protected boolean isContentEmpty(String content) {
		// Only a prefixed declaration with an empty URI, such as xmlns:p="", counts as empty; an
		// empty default xmlns="" does not match the pattern.
		return content.matches("xmlns:.*=\"\"") ; // nur wir prüfen keine default //$NON-NLS-1$
	}
	
	@Override
	protected String getEmptyErrorMessage() {
		return CommonMessages.NamespaceEditDialog_EmptyErrorMessage;
	}

	public NamespaceEditDialog(final Shell parentShell, final String title, final String nameVal, final String valueVal, final IInputValidator validator, final boolean addLocation, EnumSet<Location> locations) {
        super(parentShell, title, nameVal, valueVal, CommonMessages.NamespaceEditDialog_Prefix, CommonMessages.NamespaceEditDialog_URI, null, addLocation);
        this.setValidator(validator);
        // locations is inherited, not declared here; it is set after the validator is installed.
        this.locations = locations;
    }
}
