/*
 * Edits the name and optional namespace of an xsl:element. It joins them into element-start text
 * and treats an empty name with no namespace as empty content.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

public class XSLElementEditDialog extends NameAndValueEditDialog {
	@Override
	protected String getCombinedNameAndValue(String name, String namespace) {

		// Example: name "row" with namespace "urn:a" gives xsl:element name="row"
		// namespace="urn:a". A null or empty namespace drops the namespace part.
		return new StringBuilder("xsl:element name=\"") //$NON-NLS-1$
				.append(name)
				.append("\"") //$NON-NLS-1$
				.append((namespace == null || namespace.isEmpty()) ? "" : new StringBuilder(" namespace=\"").append(namespace).append("\"").toString()) //$NON-NLS-2$
				.toString();
	}

	@Override
	protected String getEmptyErrorMessage() {
		return CommonMessages.XSLElementEditDialog_EmptyErrorMessage;
	}

	@Override
	protected boolean isContentEmpty(String content) {
		// Empty only when the name is empty and the namespace is empty or absent. name=""
		// namespace="urn:a" is not treated as empty.
		if(content.matches("xsl:element name=\"\" namespace=\"\"") || //$NON-NLS-1$
				content.matches("xsl:element name=\"\"")) //$NON-NLS-1$
				return true;

		return false;
	}

	public XSLElementEditDialog(Shell parentShell, String title, String nameVal, String valueVal, IInputValidator validator) {
		// Passes false for the last argument and no message, so only the title, values and the two
		// localized labels vary.
		super(parentShell, title, nameVal, valueVal, CommonMessages.XSLElementEditDialog_Name, CommonMessages.XSLElementEditDialog_Namespace, null, false);
		this.setValidator(validator);
	}
}
