/*
 * Adds a drop target to the source page's text widget once the pages exist. When navigator items
 * are dropped, it reads them from the local selection transfer instead of the event data. It turns
 * each file into a path string and inserts all the strings at once into the text.
 */
package de.lanritro.x4frontend.editor.webapp;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

/**
 * A web-app editor whose source page takes repository files dropped from the navigator: each one's path is
 * inserted at the caret, relative to the project when the file is in the edited file's project, else as its xstore
 * URL.
 */
public abstract class WebappMultiPageEditorDropSupport<T> extends VisualXmlEditor<T> {

	@Override
	protected void createPages() {
		// The source viewer and its text widget exist only after the inherited pages are created.
		super.createPages();
		StyledText text = getSourceViewer().getTextWidget();
		DropTarget target = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE);
		// Only local selection drags are accepted, so drops from outside the workbench are
		// ignored.
		target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetEvent event) {
				// Every drag is reported as a copy, so the source of a move is never told to
				// remove its items.
				event.detail = DND.DROP_COPY;
			}

			@Override
			public void drop(DropTargetEvent event) {
				StringBuilder paths = new StringBuilder();
				// The current local selection is assumed to be a structured selection.
				for (Object item : ((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).toList()) {
					if (item instanceof NavigatorFileTreeItem) {
						// Items that are not navigator files are skipped. The paths are appended
						// with no separator, so two files give one string with both paths back to
						// back.
						paths.append(pathOf(((NavigatorFileTreeItem) item).getFile()));
					}
				}
				// StyledText.insert replaces the current selection, or inserts at the caret when
				// nothing is selected.
				text.insert(paths.toString());
			}
		});
	}

	private String pathOf(RepositoryFile file) {
		// The edited file comes from the editor input's adapter and is compared by project.
		RepositoryFile edited = getEditorInput().getAdapter(RepositoryFile.class);
		return file.getProject().equals(edited.getProject()) ? file.getPath().toProjectPathString() : file.getPath().toXstoreUrl().toString();
	}
}
