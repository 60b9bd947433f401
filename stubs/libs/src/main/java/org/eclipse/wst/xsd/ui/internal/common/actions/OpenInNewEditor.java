// Stand-in for WST's OpenInNewEditor, which is not on Maven Central: the action that opens the schema of the selected directive.
package org.eclipse.wst.xsd.ui.internal.common.actions;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.impl.XSDImportImpl;

/**
 * Enabled on a directive whose schema could be read (an import's schema is read first); its subclass opens that
 * schema.
 */
public class OpenInNewEditor extends BaseSelectionAction {

	public static final String ID = "OpenInNewEditor"; //$NON-NLS-1$

	public OpenInNewEditor(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Open in New Editor"); //$NON-NLS-1$
	}

	/**
	 * This stub has no run of its own, so the base class's run applies, while WST's action opens
	 * the directive's resolved schema in an editor itself.
	 */
	@Override
	protected boolean calculateEnabled() {
		XSDConcreteComponent target = getTarget();
		if (target instanceof XSDImportImpl) {
			((XSDImportImpl) target).importSchema();
		}
		return target instanceof XSDSchemaDirective && ((XSDSchemaDirective) target).getResolvedSchema() != null;
	}
}
