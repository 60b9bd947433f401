/*
 * A base for single-page designer editors. Their init only stores the site and calls setInput, so
 * loading the model and any failure belong to the subclass's setInput override. close finds the
 * editor that the workbench actually manages, which is the enclosing multi-page editor when this
 * one is a page.
 */
package de.lanritro.x4frontend.editor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;

import de.lanritro.x4frontend.FrontEnd;

/**
 * An editor of the designer on a repository file: subclasses load their model in {@link #setInput(IEditorInput)},
 * which {@link #init(IEditorSite, IEditorInput)} calls.
 */
public abstract class X4Editor extends EditorPart implements FEEditor {

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		// Subclasses load their model here. When loading fails they may call close, which is
		// deferred.
		setInput(input);
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Closes the editor, or the multi-page editor that holds it as a page, once the UI is free again; may be called
	 * while the editor is still being made.
	 */
	@Override
	public void close(boolean save) {
		// A page of a multi-page editor is not an editor of the workbench page, so its container
		// is closed instead.
		IEditorPart part = getSite() instanceof MultiPageEditorSite ? ((MultiPageEditorSite) getSite()).getMultiPageEditor() : this;
		// Deferred to the UI thread, so a failed setInput can request the close before the part
		// exists.
		getSite().getShell().getDisplay().asyncExec(() -> getSite().getPage().closeEditor(part, save));
	}

	@Override
	public boolean isAccessible(IEditorInput input) {
		return input instanceof IFileEditorInput || FrontEnd.getDefault().isConnected();
	}
}
