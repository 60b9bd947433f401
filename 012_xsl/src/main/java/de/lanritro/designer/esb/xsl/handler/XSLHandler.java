/*
 * Opens repository XSL files in the XSL editor. openEditor passes the file to handleOpeningXSL.
 * That method does nothing while disconnected, brings forward an open XSL editor whose path
 * matches, and otherwise parses the file as XML before opening it. Editor and dialog work runs in
 * scheduled UIJobs, so the method returns before anything appears, and those jobs store the editor
 * in openedEditor. A file that cannot be read or parsed gets either an error dialog or an offer to
 * open it in the XML editor.
 */
package de.lanritro.designer.esb.xsl.handler;

import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.editor.OpenEditorHandler;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * Handler for opening xsl files
 *
 */
@SuppressWarnings("restriction")
public class XSLHandler implements OpenEditorHandler{

    /**
     * Written only by the scheduled UI jobs; it stays null until one of them runs.
     */
    IEditorPart openedEditor;


    @Override
    public boolean handleEditor(String editorId) {
        // Uses the same editor id that handleOpeningXSL searches for and opens.
        return editorId.equals("de.lanritro.designer.editor.xsl");
    }


    /* (non-Javadoc)
     * @see de.lanritro.x4frontend.editor.OpenEditorHandler#openEditor(de.lanritro.x4frontend.server.fs.RepositoryFile, org.eclipse.ui.IWorkbenchPage)
     */
    @Override
    public void openEditor(RepositoryFile repositoryFile, IWorkbenchPage page) throws PartInitException, IOException {
        handleOpeningXSL(repositoryFile, page);
    }



    /**
     *
     * handleOpeningXSL
     *
     * @param file
     * @param page
     * @throws PartInitException
     */
    public void handleOpeningXSL(final RepositoryFile file, IWorkbenchPage page) throws PartInitException{


		// Without a connection nothing is opened and no dialog is shown.
		if(!FrontEnd.getDefault().isConnected())
			return;



		IEditorReference[] references = page.getEditorReferences();
		for(final IEditorReference er : references){
			if("de.lanritro.designer.editor.xsl".equals(er.getId())){
				if(er.getEditorInput() instanceof RepositoryFileInput){
					if(((RepositoryFileInput)er.getEditorInput()).getRepositoryFile()!=null){
						final RepositoryFile rf = ((RepositoryFileInput)er.getEditorInput()).getRepositoryFile();

						int match = rf.getFullPath().matchingFirstSegments(file.getFullPath());
						//That means: Perfect match. Open existing XSLT editor
						if(match==rf.getFullPath().segmentCount()){
							UIJob job = new UIJob(Messages.OpenX4File_opening+file.getName()+Messages.OpenX4File_1){

								@Override
								public IStatus runInUIThread(IProgressMonitor monitor) {
									// With false, an editor that is not yet instantiated is not
									// restored.
									openedEditor = er.getEditor(false);
									FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(openedEditor);
									return Status.OK_STATUS;
								}
							};
							job.schedule();
							return;
						}


					}
				}
			}
		}


        // Parse the file first; if it is not valid XML, offer to open it in the XML editor
        try (InputStream is = new RepositoryInputStream(file)) {
            // Parsed only to check validity; the document is discarded, and a DocumentException or
            // IOException goes to the catch below.
            Utils.readXML(is);


			// The parse read the first stream, so the editor input gets a fresh one; an
			// IOException here also lands in the catch.
			try (InputStream is2 = new RepositoryInputStream(file)) {
				final IEditorInput input = new RepositoryFileInput(is2, file);
				UIJob job = new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
					@Override
					public boolean belongsTo(Object family) {
						return "OpenEditor".equals(family);
					}

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
					    //Open the editor via the FrontEnd and override the action icons of its second page
					    openedEditor = FrontEnd.getDefault().openEditor(input, "de.lanritro.designer.editor.xsl");
						// The cast expects the editor opened under this id to be an
						// XSLTEditorMultiPage; its page 1 gets the overridden icons.
						EditorHelper.overrideActionIcons(((XSLTEditorMultiPage)openedEditor).getEditor(1));
						return Status.OK_STATUS;
					}
				};
				job.schedule();

			}
        }catch (DocumentException | IOException e){
		    // Computed outside the job because the anonymous class may only capture an effectively
		    // final value.
		    boolean finalItemNotFound = Utils.isItemNotFoundExceptionInstance(e);
			new UIJob(Messages.OpenX4File_opening+file.getName()+Messages.OpenX4File_1){
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					if(finalItemNotFound){
		    		    MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR, Messages.Error_ItemNotFound_message);
					}
					else{
					    boolean result = DialogFactory.openConfirm(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.OpenX4FileAction_xsl_parse_error, Messages.OpenX4FileAction_could_not_parse_xsl);
					    if(result){
					        try {
                                // Runs only after the user confirms; failures are logged rather
                                // than shown.
                                new OpenX4FileJob(file, "de.lanritro.designer.editor.xml", page).schedule();
                            } catch (Exception e1) {
                                FrontEnd.getDefault().logException(e1);
                            }
					    }

					}
					return Status.OK_STATUS;
				}
			}.schedule();

		}
    }

}
