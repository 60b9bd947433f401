/*
 * A JSON text editor for the front end that titles its tab with the input's name and accepts
 * non-file inputs only while the front end is connected. On save, a non-file input's text is first
 * written to the repository as UTF-8, and the inherited save then runs unless the user cancelled.
 * Any IOException during saving is shown in an error dialog and logged.
 */
package de.lanritro.designer.plugins.json;

import com.boothen.jsonedit.editor.JsonTextEditor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEEditor;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;

public class JSONEditor extends JsonTextEditor implements FEEditor {

  // TODO maybe use an own editor-id for this?
  public static final String ORIGINAL_PLUGIN_ID = "com.boothen.jsonedit.core.editors.JsonTextEditor"; //$NON-NLS-1$

  /**
   * The id of the {@link JSONEditor}
   */
  public static final String ID = "de.lanritro.designer.editor.json"; //$NON-NLS-1$
  public static final String NAME = Messages.JsonEditor_name;

  public void close(boolean save) {
    // closeEditor runs later on the display thread, so close can be called off the UI thread and
    // returns before the editor has closed.
    getSite().getShell().getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        getSite().getPage().closeEditor(JSONEditor.this, save);
      }
    });
  }

  public boolean isAccessible(IEditorInput input) {
    // Workspace file inputs are always accessible; any other input only while the front end
    // reports a connection.
    if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
      return false;
    }
    return true;
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    super.init(site, input);
    setPartName(input.getName());
  }

  @Override
  protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
    try {
      IEditorInput editorInput = getEditorInput();
      if (!(editorInput instanceof IFileEditorInput)) {
        IDocument document = getDocumentProvider().getDocument(editorInput);
        // TODO How performed saving in FE content-provider?
        byte[] data = document.get().getBytes(StandardCharsets.UTF_8.name());
        // The lambda writes the captured UTF-8 bytes to whatever stream the persistence object
        // supplies.
        RepositoryContentPersitance.SaveResult result =
            new RepositoryContentPersitance(editorInput, progressMonitor, os -> os.write(data))
                .saveEditorContent();

        // A cancelled repository save skips the inherited save; any other result falls through to
        // it.
        if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
          return;
        }
      }
      super.performSave(overwrite, progressMonitor);
    } catch (IOException e) {
      handleException(e.getMessage(), e);
    }
  }

  private void handleException(String message, Exception e) {
    // A null message falls back to the exception's own message.
    DialogFactory.openError(this.getSite().getShell(), message != null ? message : e.getMessage(),
        e.getMessage());
    FrontEnd.getDefault().logException(e);
  }

}
