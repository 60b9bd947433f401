/*
 * GEF gets a creation request whose factory builds the component from the current local selection,
 * and updateTargetRequest moves that request to the pointer on each drag event. Drags always show
 * as a copy. The factory returns null when the drop doesn't fit: no file dragged, no process
 * editor, the editor's own file, another project's file, or a file type this kind of editor
 * doesn't take.
 */
package de.lanritro.x4frontend.dnd;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.ComponentModelRegistry;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

/**
 * Takes repository files dragged from the navigator onto a process diagram: a process file of the editor's project
 * becomes a component that calls it where it is dropped (a sub-process activity in a BPM process, a nested process
 * in a WRF process, an element in a process landscape).
 */
public class RepositoryTransferDropTargetListener extends AbstractTransferDropTargetListener {

	public RepositoryTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer, LocalSelectionTransfer.getTransfer());
	}

	@Override
	protected Request createTargetRequest() {
		CreateRequest request = new CreateRequest();
		request.setFactory(new CreationFactory() {
			@Override
			public Object getNewObject() {
				// Builds a new component on every call, from whatever is being dragged at that
				// moment.
				return createComponent();
			}

			@Override
			public Object getObjectType() {
				return ComponentModel.class;
			}
		});
		return request;
	}

	@Override
	protected void updateTargetRequest() {
		((CreateRequest) getTargetRequest()).setLocation(getDropLocation());
	}

	@Override
	protected void handleDragOver() {
		// Set before the superclass handles the event, so the drag is always offered as a copy.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}

	/**
	 * @return the component that calls the dragged process file, or null when no such file is dragged
	 */
	private ComponentModel createComponent() {
		RepositoryFile file = getDraggedFile();
		// The editor is found through the viewer's edit domain; any other domain or editor gives
		// null, and with it no component.
		ProcessDesignerEditor editor = getViewer().getEditDomain() instanceof DefaultEditDomain
				&& ((DefaultEditDomain) getViewer().getEditDomain()).getEditorPart() instanceof ProcessDesignerEditor
						? (ProcessDesignerEditor) ((DefaultEditDomain) getViewer().getEditDomain()).getEditorPart()
						: null;
		RepositoryFile processFile = editor == null ? null : editor.getEditorInput().getAdapter(RepositoryFile.class);
		// Projects are matched by name. A process dropped onto itself, or one from another
		// project, is refused.
		if (file == null || processFile == null || file.equals(processFile) || !file.getProject().getName().equals(processFile.getProject().getName())) {
			return null;
		}
		FileType type = file.getPath().getFileType();
		ComponentModel component;
		// Checks run in order: a landscape editor takes both BPM and WRF files, a BPM editor only
		// BPM files, and a WRF editor only WRF files. Example: a .wrf file dropped on a BPM editor
		// falls through to null.
		if (editor.isPldEditor() && (type == FileType.bpm || type == FileType.wrf)) {
			component = ComponentModelRegistry.create(ProcessLandscapeElementModel.class);
		} else if (editor.isBpmEditor() && type == FileType.bpm) {
			Activity activity = ComponentModelRegistry.create(Activity.class);
			activity.setType(ActivityType.SUBPROCESS);
			component = activity;
		} else if (editor.isWrfEditor() && type == FileType.wrf) {
			component = ComponentModelRegistry.create(NestedProcessComponent.class);
		} else {
			return null;
		}
		String name = file.getName();
		// Cuts the name at its last dot, so the component is named after the file without its
		// extension.
		component.setName(name.substring(0, name.lastIndexOf('.')));
		component.setPropertyValue(ComponentModel.PROP_PROCESS_PATH, file.getPath().toProjectPathString());
		return component;
	}

	/**
	 * @return the first file dragged from the navigator, or null
	 */
	private RepositoryFile getDraggedFile() {
		Object selection = LocalSelectionTransfer.getTransfer().getSelection();
		if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).getFirstElement() instanceof NavigatorTreeItem) {
			RepositoryFile file = ((NavigatorTreeItem) ((IStructuredSelection) selection).getFirstElement()).getFile();
			// Only the first selected navigator item counts, and only when its path is a file.
			return file.getPath().isFile() ? file : null;
		}
		return null;
	}
}
