package de.lanritro.designer.plugins.xsd.action;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryMembership;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.xsd.ui.internal.adapters.XSDBaseAdapter;
import org.eclipse.wst.xsd.ui.internal.adapters.XSDSchemaDirectiveAdapter;
import org.eclipse.wst.xsd.ui.internal.common.actions.OpenInNewEditor;
import org.eclipse.xsd.XSDSchemaDirective;

public class CustomOpenInNewEditor extends OpenInNewEditor {

  public CustomOpenInNewEditor(IWorkbenchPart part) {
    super(part);
  }

  @Override
  public void run() {
    // Assumes the selection is structured and looks only at its first element.
    Object selection = ((IStructuredSelection) getSelection()).getFirstElement();

    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    if (selection instanceof XSDBaseAdapter) {
      RepositoryFile repositoryFile = null;
      if (selection instanceof XSDSchemaDirectiveAdapter) {
        XSDSchemaDirective dir = (XSDSchemaDirective) ((XSDSchemaDirectiveAdapter) selection).getTarget();
        // An unresolved directive leaves the file null, so it falls through to the error dialog
        // below.
        repositoryFile = dir.getResolvedSchema() == null ? null : getRepositoryFile(dir.getResolvedSchema().getSchemaLocation());
        // Shows an error when there is no active page, the project is unknown, or the path is not
        // a file.
        if (page == null || repositoryFile == null || !repositoryFile.getPath().isFile()) {
          openFileNotAllowed();
        } else {
          new OpenX4FileJob(repositoryFile, page).schedule();
        }
      }
      else {
        // Non-directive XSD elements keep the default opening behaviour.
        super.run();
      }
    } else {
      openFileNotAllowed();
    }
  }

  private RepositoryFile getRepositoryFile(String fileName) {
    Project project = getProject(fileName);
    // unknown project: no file to open
    if (project == null) {
      return null;
    }
    return new RepositoryFile(project, getRepositoryPath(project, fileName));
  }

  private Project getProject(String fileName) {
    return ProjectRepository.INSTANCE.getProjectByName(getProjectName(fileName)).orElse(null);
  }

  /**
   * Takes the text before the first slash once the prefix is removed, so the location must contain
   * a slash after the project name.
   */
  private String getProjectName(String fileName) {
    String fileNameWithoutProtocol = getFileNameWithoutProtocol(fileName);

    return fileNameWithoutProtocol.substring(0, fileNameWithoutProtocol.indexOf("/"));
  }

  private String getFileNameWithoutProtocol(String fileName) {
    // Removes every occurrence of the prefix, not only a leading one.
    return fileName.replace("xstore://", "");
  }

  private RepositoryPath getRepositoryPath(Project project, String fileName) {
    return new RepositoryPath(project.getRepository(), project.getName(), false, RepositoryMembership.INCLUDED, getProjectSegments(fileName));
  }

  private String[] getProjectSegments(String fileName) {
    String fileNameWithoutProtocol = getFileNameWithoutProtocol(fileName);

    // Splits everything after the first slash into segments, for example "schemas/order.xsd" into
    // two entries.
    return fileNameWithoutProtocol.substring(fileNameWithoutProtocol.indexOf("/") + 1).split("/");
  }

  private void openFileNotAllowed() {
    DialogFactory.openError(Messages.ERROR, Messages.Error_FileNotAllowedToOpen_message);
  }
}
