/*
 * Checks the drop adapter with real SWT widgets and navigator items for files on the server that
 * StandInServer starts. One selection mixes a new process, a file that is not a process, a process
 * of another project and one already listed; only the new one must be added, with a single dirty
 * notification. Dropping the same selection again, and a selection of foreign files only, must
 * both be refused.
 */
package de.lanritro.designer.plugins.profiling.editor.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.core.api.profiling.ProfilingProcess;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

class ProcessesViewerDropTargetAdapterTest {

	/**
	 * Builds a navigator item for the file at the given segments within the named project; the
	 * project must exist on the server, or orElseThrow fails the test.
	 */
	private static NavigatorFileTreeItem item(String project, String... segments) {
		Project owner = ProjectRepository.INSTANCE.getProjectByName(project).orElseThrow();
		return new NavigatorFileTreeItem(new RepositoryFile(owner, new RepositoryPath(owner.getRepository(), project, false, segments)), null);
	}

	@Test
	void droppedProcessesOfTheProjectAreAddedByTheirPathInTheProject() throws Exception {
		StandInServer.start();
		Shell shell = new Shell(Display.getDefault());
		TableViewer viewer = new TableViewer(shell);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// Wrapped in an ArrayList because the adapter appends to this same list.
		List<ProfilingProcess> processes = new ArrayList<>(List.of(new ProfilingProcess("Processes/Demo.wrf")));
		viewer.setInput(processes);
		AtomicInteger dirty = new AtomicInteger();
		// The project under edit is Orders, and every dirty notification adds one to the counter.
		ProcessesViewerDropTargetAdapter adapter = new ProcessesViewerDropTargetAdapter(viewer, "Orders", processes, dirty::incrementAndGet);

		// Expected outcome: Demo.pld is filtered out, the Demo project's Demo.wrf fails the
		// project check, and Orders' Demo.wrf is already listed, so only Demo.bpm remains.
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(List.of(item("Orders", "Processes", "Demo.bpm"),
				item("Orders", "Processes", "Demo.pld"), item("Demo", "Processes", "Demo.wrf"), item("Orders", "Processes", "Demo.wrf"))));
		assertTrue(adapter.validateDrop(null, 0, null));
		assertTrue(adapter.performDrop(null));
		// The new path is appended after the existing one, keeping their order.
		assertEquals(List.of("Processes/Demo.wrf", "Processes/Demo.bpm"), processes.stream().map(ProfilingProcess::getPath).collect(Collectors.toList()));
		// Two table rows show that performDrop refreshed the viewer.
		assertEquals(2, viewer.getTable().getItemCount());
		assertEquals(1, dirty.get());

		// Same selection again: every path is already listed, so nothing is added and the dirty
		// count stays at one.
		assertFalse(adapter.performDrop(null));
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(item("Demo", "Processes", "Demo.wrf")));
		// A foreign project's file alone leaves the dragged list empty, so validateDrop refuses.
		assertFalse(adapter.validateDrop(null, 0, null));
		shell.dispose();
	}
}
