/*
 * Claims two XSD editor ids for repository files. When the front end is connected, it schedules a
 * UI job that opens the file in the designer's XSD editor. If that editor is an
 * XSDGraphicalEditor, the job then gives it the repository file.
 */
package de.lanritro.designer.plugins.xsd.handler;

import de.lanritro.designer.plugins.xsd.XSDGraphicalEditor;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.OpenEditorHandler;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

public class XSDGraphicalHandler implements OpenEditorHandler {

  /**
   * Set by the UI job once it has run, so it stays null until the first open completes.
   */
  IEditorPart openedEditor;

  @Override
  public boolean handleEditor(String editorId) {
    // Files mapped to either the platform's internal XSD editor or the designer's own id are
    // routed to this handler.
    if (editorId.equals("org.eclipse.wst.xsd.ui.internal.editor.InternalXSDMultiPageEditor") || editorId.equals("de.lanritro.designer.editor.xsd")) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public void openEditor(RepositoryFile repositoryFile, IWorkbenchPage page) throws PartInitException, IOException {
    handleOpeningXSDNew(repositoryFile);
  }

  private void handleOpeningXSDNew(RepositoryFile file) throws PartInitException, IOException {
    // While disconnected, nothing opens and no error is shown.
    if (!FrontEnd.getDefault().isConnected()) {
      return;
    }

    openXSDEditor(file);
  }

  private void openXSDEditor(RepositoryFile file) throws IOException {
    UIJob uiJob = new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {

      @Override
      public boolean belongsTo(Object family) {
        // The "OpenEditor" family lets the job manager find, wait for or cancel all such open jobs
        // together.
        return "OpenEditor".equals(family);
      }

      @Override
      public IStatus runInUIThread(IProgressMonitor monitor) {
        openedEditor = FrontEnd.getDefault().openEditor(new RepositoryFileInput(file), "de.lanritro.designer.editor.xsd");
        // Also false when no editor was returned, in which case the file is not passed on.
        if (openedEditor instanceof XSDGraphicalEditor) {
          XSDGraphicalEditor xsdGraphicalEditor = (XSDGraphicalEditor) openedEditor;
          xsdGraphicalEditor.setRepositoryFile(file);
        }
        return Status.OK_STATUS;
      }
    };
    // Runs asynchronously, so openEditor returns before the editor exists.
    uiJob.schedule();
  }
}
