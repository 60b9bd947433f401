// Stand-in for WST's XSDSchemaDirectiveAdapter, which is not on Maven Central: the design tree's node of an include, import or redefine.
package org.eclipse.wst.xsd.ui.internal.adapters;

import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDSchemaDirective;

/**
 * The node of a schema directive: its kind, the namespace it imports and the location of its schema.
 */
public class XSDSchemaDirectiveAdapter extends XSDBaseAdapter {

	@Override
	public String getText() {
		XSDSchemaDirective directive = (XSDSchemaDirective) getTarget();
		String location = directive.getSchemaLocation() == null ? "" : " " + directive.getSchemaLocation(); //$NON-NLS-1$ //$NON-NLS-2$
		if (directive instanceof XSDImport) {
			return "import" + (((XSDImport) directive).getNamespace() == null ? "" : " " + ((XSDImport) directive).getNamespace()) + location; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return directive.eClass().getName().substring(3).toLowerCase() + location;
	}
}
