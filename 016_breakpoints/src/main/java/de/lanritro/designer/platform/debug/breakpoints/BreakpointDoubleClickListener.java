/*
 * Opens the file behind a double-clicked breakpoint. The first segment of the breakpoint's process
 * path names the project. That project's files are searched for one whose repository path equals
 * the whole process path, and the first match is opened by a scheduled job. If the project or file
 * is not found, nothing happens.
 */
package de.lanritro.designer.platform.debug.breakpoints;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;

import java.util.Optional;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Listener to handle a double click event on a breakpoint to open the related file
 */
public class BreakpointDoubleClickListener implements IDoubleClickListener
{
	TableViewer tableViewer;

	public BreakpointDoubleClickListener(final TableViewer aTableViewer)
	{
		this.tableViewer = aTableViewer;
	}

	@Override
	public void doubleClick(final DoubleClickEvent event)
	{
		final IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		if (selection.getFirstElement() instanceof BreakpointUiState)
		{
			// The event's selection is only type-checked; the breakpoint used is taken from the
			// viewer's current selection.
			final BreakpointUiState selectedProblem = (BreakpointUiState)tableViewer.getStructuredSelection().getFirstElement();
			// For example "proj/processes/main" gives project "proj"; a path without "/" uses the
			// whole path as the name.
			final Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(selectedProblem.getProcessPath().split("/")[0]);
			if(project.isPresent()) {
				// Matching is exact string equality on the full path, and the open runs later as a
				// scheduled job.
				project.get().getAllFilesAndEmptyDirectories()
					.stream()
					.filter(rep -> rep.toRepositoryPathString().equals(selectedProblem.getProcessPath()))
					.findFirst()
					.ifPresent(repPath -> new OpenX4FileJob(new RepositoryFile(project.get(),  repPath)).schedule());
			}
		}
	}
}
