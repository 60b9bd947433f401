/*
 * Edits the name and optional namespace of an xsl:attribute. It joins them into attribute-start
 * text and treats an empty name with no namespace as empty content.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

public class XSLAttributeEditDialog extends NameAndValueEditDialog {
	@Override
	protected String getCombinedNameAndValue(String name, String namespace) {

		// Example: name "id" with namespace "urn:a" gives xsl:attribute name="id"
		// namespace="urn:a". With a null or empty namespace, the namespace part is left out.
		return new StringBuilder("xsl:attribute name=\"") //$NON-NLS-1$
				.append(name)
				.append("\"") //$NON-NLS-1$
				.append((namespace == null || namespace.isEmpty()) ? "" : new StringBuilder(" namespace=\"").append(namespace).append("\"").toString()) //$NON-NLS-2$
				.toString();
	}

	@Override
	protected String getEmptyErrorMessage() {
		return CommonMessages.XSLAttributeEditDialog_EmptyErrorMessage;
	}

	@Override
	protected boolean isContentEmpty(String content) {
		// Content counts as empty only when both name and namespace are empty. An empty name with
		// namespace "urn:a" matches neither pattern.
		if(content.matches("xsl:attribute name=\"\" namespace=\"\"") ||  //$NON-NLS-1$
			content.matches("xsl:attribute name=\"\"")) //$NON-NLS-1$
			return true;
		
		return false;
	}
	
	public XSLAttributeEditDialog(Shell parentShell, String title, String nameVal, String valueVal, IInputValidator validator) {
		// The last argument is false, unlike the namespace dialog, which passes its own
		// addLocation.
		super(parentShell, title, nameVal, valueVal, CommonMessages.XSLAttributeEditDialog_Name, CommonMessages.XSLAttributeEditDialog_Namespace, null, false);
		this.setValidator(validator);
	}
}
