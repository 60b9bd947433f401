/*
 * Lets plug-ins take over how repository files are opened for the editors they claim. getHandlers
 * asks the extension registry for every handler element and instantiates its class. A caller then
 * asks each handler through handleEditor and lets the one that claims the editor open the file.
 */
package de.lanritro.x4frontend.editor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Opens the repository files of the editors it claims in its own way. Handlers are registered on the extension
 * point {@value #EXTENSION_POINT} (element handler, attribute class).
 */
public interface OpenEditorHandler {

	/**
	 * The id is the plug-in id with a suffix, so the extension point belongs to this plug-in's
	 * namespace.
	 */
	String EXTENSION_POINT = FrontEnd.PLUGIN_ID + ".openEditorHandlers"; //$NON-NLS-1$

	/**
	 * @return whether this handler opens the files of the editor
	 */
	boolean handleEditor(String editorId);

	void openEditor(RepositoryFile file, IWorkbenchPage page) throws PartInitException, IOException;

	/**
	 * @return the registered handlers; one that can't be made is logged and left out
	 */
	static List<OpenEditorHandler> getHandlers() {
		List<OpenEditorHandler> handlers = new ArrayList<>();
		// Every call makes new handler instances, so handlers keep no state from one call to the
		// next.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			try {
				handlers.add((OpenEditorHandler) element.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (CoreException e) {
				// A class that fails to load is logged and left out, so the list may be empty when
				// nothing is registered or nothing could be made.
				FrontEnd.getDefault().logException(e);
			}
		}
		return handlers;
	}
}
