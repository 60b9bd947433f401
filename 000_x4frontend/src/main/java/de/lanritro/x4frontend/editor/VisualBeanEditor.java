/*
 * The base class of one visual page inside a VisualXmlEditor. The page works on the bean held by
 * its BeanEditorInput, which it shares with the other pages. The owner set through setOwner keeps
 * the dirty state, turns the bean into XML and saves. Because of this the page forwards markDirty,
 * getContent and doSave to the owner, and a page without an owner reports itself clean.
 */
package de.lanritro.x4frontend.editor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;

/**
 * A visual page of a {@link VisualXmlEditor}: it shows and edits the bean of its BeanEditorInput. A subclass builds
 * its controls in createPartControl (after this class's, which makes the page fill the editor with its control) and
 * rebuilds them from the bean in refreshUI.
 */
public abstract class VisualBeanEditor<T> extends EditorPart {

	/**
	 * Each page owns its binding context, and dispose releases it.
	 */
	private final DataBindingContext dataBindingContext = new DataBindingContext();
	/**
	 * owner is null until VisualXmlEditor.createPages calls setOwner. getContent, markDirty,
	 * markNotDirty and doSave need the owner, and only isDirty guards against null.
	 */
	private VisualXmlEditor<T> owner;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// No checks are made here; getBeanEditorInput later casts the input that was set.
		setSite(site);
		setInput(input);
	}

	/**
	 * Joins this page to its multi-page editor, which keeps the dirty state and the XML.
	 */
	void setOwner(VisualXmlEditor<T> owner) {
		this.owner = owner;
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
	}

	/**
	 * Shows the bean anew, after it was replaced or changed elsewhere.
	 */
	protected abstract void refreshUI();

	@SuppressWarnings("unchecked")
	public BeanEditorInput<T> getBeanEditorInput() {
		// The cast holds for pages the owner adds, since it passes its BeanEditorInput to addPage.
		return (BeanEditorInput<T>) getEditorInput();
	}

	public T getBean() {
		return getBeanEditorInput().getBean();
	}

	/**
	 * @return the bean's XML, as it is saved
	 */
	public String getContent() {
		// Every page shares one bean, so any page returns the XML of the whole model.
		return owner.toXml(getBean());
	}

	/**
	 * @return whether the bean may be saved; the multi-page editor's isValidModel decides what to ask
	 */
	protected boolean validateModel() {
		// The default lets every save go ahead.
		return true;
	}

	/**
	 * Called after the bean was saved.
	 */
	public void afterSave() {
	}

	public void markDirty() {
		owner.setModelDirty(true);
	}

	public void markNotDirty() {
		owner.setModelDirty(false);
	}

	public DataBindingContext getDataBindingContext() {
		return dataBindingContext;
	}

	/**
	 * @return the manager of the designer's shared fonts and colours
	 */
	public SWTResourceManager getResourceManager() {
		return SWTResourceManager.INSTANCE;
	}

	@Override
	public boolean isDirty() {
		// Dirty state lives in the owner, so all pages of one editor report the same state.
		return owner != null && owner.isDirty();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Saving any page saves the whole multi-page editor.
		owner.doSave(monitor);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// Bindings are disposed before the part, while their widgets may still exist.
		dataBindingContext.dispose();
		super.dispose();
	}
}
