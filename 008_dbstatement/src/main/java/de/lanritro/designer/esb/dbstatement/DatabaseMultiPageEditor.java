/*
 * Hosts two pages on one editor input and passes the statements file's root between them. Entering
 * the mapping page gives it the statements page's root, and going from the mapping page back to
 * the statements page takes its root back. mappingShown remembers whether the mapping page is the
 * current one, which decides both that hand-back and whether a save first pulls in the mapping
 * page's root. Only the statements page writes the file; the mapping page is just told afterwards
 * that it is saved.
 */
package de.lanritro.designer.esb.dbstatement;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * The editor of a statement file (.stm): the statements page (database structure and statements) and the mapping
 * page (a source XML document linked to the statements' parameters). The statements move to the page that is
 * shown; a save writes the statements page's model, after taking over the mapping page's changes.
 */
public class DatabaseMultiPageEditor extends MultiPageEditorPart {

	/**
	 * These indices follow the order in which createPages adds the pages.
	 */
	private static final int STATEMENT_PAGE = 0;
	private static final int MAPPING_PAGE = 1;

	private DatabaseEditor databaseEditor;
	private DatabaseMappingEditor mappingEditor;
	/**
	 * True while the mapping page is the current page; it is updated on every page change.
	 */
	private boolean mappingShown;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		setPartName(input.getName());
	}

	@Override
	protected void createPages() {
		try {
			databaseEditor = new DatabaseEditor();
			// If a page fails to initialize, the exception is logged and the pages after it are
			// not added, so mappingEditor, or both fields, can stay null.
			setPageText(addPage(databaseEditor, getEditorInput()), Messages.DatabaseMultiPageEditor_StatementsPage);
			mappingEditor = new DatabaseMappingEditor();
			setPageText(addPage(mappingEditor, getEditorInput()), Messages.DatabaseMultiPageEditor_MappingPage);
		} catch (PartInitException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	public DatabaseEditor getDatabaseStatementEditor() {
		return databaseEditor;
	}

	@Override
	protected void pageChange(int newPageIndex) {
		// Nothing is handed over until the statements page has a root.
		if (databaseEditor.getFileRoot() != null) {
			if (newPageIndex == MAPPING_PAGE) {
				mappingEditor.setFileRoot(databaseEditor.getFileRoot());
			} else if (newPageIndex == STATEMENT_PAGE && mappingShown) {
				databaseEditor.setFileRoot(mappingEditor.getFileRoot());
			}
		}
		// This is set after the hand-over so that the checks above still see the previous page.
		mappingShown = newPageIndex == MAPPING_PAGE;
		super.pageChange(newPageIndex);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// While the mapping page is showing, its latest root has not yet gone back to the
		// statements page, so it is copied over before saving.
		if (mappingShown && databaseEditor.getFileRoot() != null) {
			databaseEditor.setFileRoot(mappingEditor.getFileRoot());
		}
		databaseEditor.doSave(monitor);
		// The mapping page is marked saved only when the save actually cleared the statements
		// page's dirty state.
		if (!databaseEditor.isDirty()) {
			mappingEditor.markSaved();
		}
	}

	@Override
	public void doSaveAs() {
		throw new UnsupportedOperationException("Save as is not supported"); //$NON-NLS-1$
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void dispose() {
		// Disposing the executor removes its history listener and operations. The null checks
		// cover a page or executor that was never created.
		if (databaseEditor != null && databaseEditor.getExecutor() != null) {
			databaseEditor.getExecutor().dispose();
		}
		super.dispose();
	}
}
