/*
 * Runs the workbench dialogs used when assigning a schema. One picks a single workspace file and
 * returns its location URI as a string. The other picks one of several schema root elements and
 * returns its local name. Each method reads the dialog's result after open() and returns null when
 * no usable choice was made.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.model.DocType;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.SchemaRootSelectionDialog;
import de.lanritro.designer.esb.xsl.validators.SelectionStatusValidator;
import de.lanritro.x4frontend.FrontEnd;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Helper for action operations.
 * 
 */
public class ActionHelper {
	/**
	 * Returns the location URI of the chosen workspace file as a string. It returns null on cancel
	 * or when the selection is not a file. The filter and validator limit choices to XML and XSD.
	 */
	public static String chooseFileFromWorkspace(String title, String message) {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchWindow().getShell(),
				new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		// With single selection, getFirstResult is the only chosen resource.
		dialog.setAllowMultiple(false);
		dialog.addFilter(new ExtensionFilter());
		dialog.setValidator(new SelectionStatusValidator(DocType.XML, DocType.XSD));

		dialog.open();

		String path = null;

		if (dialog.getReturnCode() == Window.OK) {
			IResource resource = (IResource) dialog.getFirstResult();
			// The tree also shows folders and projects, so choosing one of those still yields
			// null.
			if (resource instanceof IFile) {
				IFile file = (IFile) dialog.getFirstResult();
				path = file.getLocationURI().toString();
			}
		}
		return path;
	}

	public static String selectRootName(List<Node> roots) {
		String rootElementName;
		// The dialog gets the roots in list order, so its selected index can be used directly as
		// an index into roots.
		SchemaRootSelectionDialog dialog = new SchemaRootSelectionDialog(Display.getCurrent().getActiveShell(), roots.toArray());

		dialog.open();
		int index = dialog.getSelectedItemIndex();

		// An index of -1 means nothing was chosen, so null is returned and AssignSchema assigns
		// nothing.
		if (index != -1) {
			rootElementName = roots.get(index).getName().getLocalPart();
		} else {
			rootElementName = null;
		}
		return rootElementName;
	}

}
