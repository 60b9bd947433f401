/*
 * Turns a local drag from the navigator into new entries of the profiling process list that the
 * editor owns. validateDrop and performDrop both compute the dragged files again through
 * getDroppedProcesses, which reads the selection that LocalSelectionTransfer holds and ignores the
 * drop data. The list is shared with the editor by reference: performDrop appends to it, refreshes
 * the viewer and runs markDirty, so the editor learns of the change only when something was
 * actually added.
 */
package de.lanritro.designer.plugins.profiling.editor.dnd;

import de.lanritro.x4.core.api.profiling.ProfilingProcess;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * Lets process files be dropped from the navigator onto the profiled processes: .wrf and .bpm files of the edited
 * project, not private ones. A drop adds the paths, relative to the project, that the list lacks.
 */
public class ProcessesViewerDropTargetAdapter extends ViewerDropAdapter {

	/**
	 * Compared with the name of each dragged file's project; files of any other project are
	 * ignored.
	 */
	private final String currentProject;
	private final List<ProfilingProcess> processes;
	/**
	 * Run once per drop that adds at least one path, never for a refused or empty drop.
	 */
	private final Runnable markDirty;

	public ProcessesViewerDropTargetAdapter(TableViewer viewer, String currentProject, List<ProfilingProcess> processes, Runnable markDirty) {
		super(viewer);
		this.currentProject = currentProject;
		this.processes = processes;
		this.markDirty = markDirty;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Accepts as soon as one matching file is dragged, even if all of them are already listed;
		// performDrop then returns false.
		return !getDroppedProcesses().isEmpty();
	}

	@Override
	public boolean performDrop(Object data) {
		// Paths are compared as project-relative strings, for example Processes/Demo.bpm, and
		// paths already present in processes are skipped.
		List<String> added = getDroppedProcesses().stream().map(file -> file.getPath().toProjectPathString())
				.filter(path -> processes.stream().noneMatch(process -> process.getPath().equals(path))).collect(Collectors.toList());
		// Nothing new: the list, the viewer and the dirty flag stay untouched, and the drop counts
		// as not performed.
		if (added.isEmpty()) {
			return false;
		}
		added.forEach(path -> processes.add(new ProfilingProcess(path)));
		getViewer().refresh();
		markDirty.run();
		return true;
	}

	/**
	 * @return the dragged process files of the edited project
	 */
	private List<RepositoryFile> getDroppedProcesses() {
		// The dragged items come from the selection that LocalSelectionTransfer holds, not from
		// the drop's data argument.
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		// A null or unstructured selection gives an empty list, so validateDrop refuses the drop.
		if (!(selection instanceof IStructuredSelection)) {
			return List.of();
		}
		// Keeps only navigator items whose file is a plain file of a process type, not private,
		// and of currentProject; any other selected objects are dropped without notice.
		return ((List<?>) ((IStructuredSelection) selection).toList()).stream().filter(NavigatorTreeItem.class::isInstance)
				.map(item -> ((NavigatorTreeItem) item).getFile())
				.filter(file -> file.getPath().isFile() && file.getPath().getFileType().isProcess() && !file.getPath().isPrivateFile()
						&& file.getProject().getName().equals(currentProject))
				.collect(Collectors.toList());
	}
}
