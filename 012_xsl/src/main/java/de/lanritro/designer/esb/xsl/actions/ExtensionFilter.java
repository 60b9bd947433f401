// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.actions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the folders of the workspace and the files that may be assigned as a structure: XML and XSD files.
 */
public class ExtensionFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Folders and projects always pass, so the user can open them to reach files deeper down.
		if (element instanceof IContainer) {
			return true;
		}
		if (element instanceof IFile) {
			String extension = ((IFile) element).getFileExtension();
			// The extension is compared without case, so "Order.XML" passes. A file without an
			// extension has a null extension, which equalsIgnoreCase rejects.
			return "xml".equalsIgnoreCase(extension) || "xsd".equalsIgnoreCase(extension); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Any other kind of element the viewer shows is hidden.
		return false;
	}
}
