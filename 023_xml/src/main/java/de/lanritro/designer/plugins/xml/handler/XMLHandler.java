/*
 * Opens repository XML files in the XML editor and reuses an editor that already shows the file.
 * handleEditor claims both the editor id and its superclass id. openEditor uses the
 * repository-input path: when connected, it brings a matching open editor to the top, or else
 * builds a RepositoryFileInput and, in a UI job, parses the file and opens the editor unless
 * reading fails. handleOpeningXML instead exports the file to a temp copy under the editor's temp
 * folder and opens or reuses a file store editor. All editor work runs in scheduled UI jobs, which
 * also set the shared openedEditor field.
 */
package de.lanritro.designer.plugins.xml.handler;

import de.lanritro.designer.plugins.xml.XMLEditor;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.editor.OpenEditorHandler;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.progress.UIJob;

public class XMLHandler implements OpenEditorHandler {
	
	/**
	 * Assigned only inside UI jobs, so it is still unset when the opening methods return.
	 */
	IEditorPart openedEditor;

	public boolean handleEditor(String id) {
		if (id.equals(XMLEditor.SUPERCLASS_ID) || id.equals(XMLEditor.ID))
			return true;
		return false;
	}

	public void openEditor(RepositoryFile file, IWorkbenchPage page) throws PartInitException, IOException {
		handleOpeningXMLNew(file, page);
	}
	
	public void handleOpeningXMLNew(final RepositoryFile file, final IWorkbenchPage page) throws PartInitException {
		if (!FrontEnd.getDefault().isConnected())
			return;

		for (final IEditorReference er : page.getEditorReferences()) {			
			if ((er.getEditorInput() instanceof RepositoryFileInput) && (((RepositoryFileInput) er.getEditorInput()).getRepositoryFile() != null)) {
				final RepositoryFile rf = ((RepositoryFileInput) er.getEditorInput()).getRepositoryFile();
				// The count equals rf's segment count when rf's path equals, or is a leading part
				// of, the requested path, e.g. /p/a.xml against /p/a.xml gives 2 of 2.
				int match = rf.getFullPath().matchingFirstSegments(file.getFullPath());
				
				if (match == rf.getFullPath().segmentCount()) {
					// leave if there is already an editor 
					new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							openedEditor = er.getEditor(false);
							FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(openedEditor);
							return Status.OK_STATUS;
						}
					}.schedule();
					// The existing editor is brought to the top and no new input is created.
					return;
				}
			}
		}

		// Any IOException from opening or closing this stream is logged in the catch below, not
		// thrown.
		try (final InputStream is = new RepositoryInputStream(file)) {
			final IEditorInput input = new RepositoryFileInput(is, file);
			
			UIJob job = new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
				@Override
			    public boolean belongsTo(Object family) {
			        // The "OpenEditor" family lets the job manager find, join or cancel all
			        // pending open jobs together.
			        return "OpenEditor".equals(family);
			    }
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// check if the XML file can be read before opening the editor
					boolean open = true;
					// A second stream reads the file only to check that it parses.
					try (final InputStream inputStream = new RepositoryInputStream(file)) {
						Utils.readXML(inputStream);
					} catch (DocumentException e) {
						String errorMessage = (Utils.isItemNotFoundExceptionInstance(e) ? Messages.Error_ItemNotFound_message : e.getMessage());
			
						// An item-not-found error shows a message and blocks opening; any other
						// parse error shows its message but still opens the editor; an IOException
						// blocks opening.
						open = !Utils.isItemNotFoundExceptionInstance(e);
						showFileOpeninigError(file, errorMessage);
					} catch (IOException e) {
						open = false;
						showFileOpeninigError(file, e.getMessage());
					}

					if (open) {
						// open the editor
						openedEditor = FrontEnd.getDefault().openEditor(input, "de.lanritro.designer.editor.xml");
						if (openedEditor instanceof XMLEditor) {
							// Page 1 is the source text editor whose action icons are replaced.
							EditorHelper.overrideActionIcons(((XMLEditor) openedEditor).getEditor(1));
						}
					}

					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} catch (IOException e) {
			 FrontEnd.getDefault().logException(e);
		} 
	}	
	
	public void handleOpeningXML(final RepositoryFile file, final IWorkbenchPage page) throws PartInitException, IOException {
		if (!FrontEnd.getDefault().isConnected())
			return;
		
		// The temp copy mirrors the repository path under the temp folder, e.g. /p/a.xml becomes
		// XMLEditor/p/a.xml.
		File tmpFile = new File(XMLEditor.XMLEDITOR_TMP_FOLDER, file.getFullPath().toOSString());

		if (tmpFile.exists()) {
			// Look for existing editor
			for (final IEditorReference er : page.getEditorReferences()) {
				IEditorInput editorInput = er.getEditorInput();
				
				if (editorInput instanceof FileStoreEditorInput) {
					URI uri = ((FileStoreEditorInput) editorInput).getURI();
					
					// A compareTo result of 0 means the editor shows exactly this temp file.
					if (uri.compareTo(tmpFile.toURI()) == 0) {
						new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().bringToTop(er.getEditor(false));
								return Status.OK_STATUS;
							}
						}.schedule();
						return;
					}
				}
			}
		}
		
		// Also reached when the temp file exists but no open editor shows it.
		openXMLEditor(tmpFile, file);
	}
	
	private void openXMLEditor(File tmpFile, RepositoryFile file) throws IOException {
		// Creates the parent folders that XMLEditor.clearTmpFiles deletes on dispose.
		tmpFile.getParentFile().mkdirs();

		Utils.exportRepositoryFile(file, tmpFile);
		IFileStore fileLocation = EFS.getLocalFileSystem().getStore(tmpFile.toURI());
		
		final FileStoreEditorInput fileStoreEditorInput = new FileStoreEditorInput(fileLocation);

		UIJob job = new UIJob(Messages.OpenX4File_opening + file.getName() + Messages.OpenX4File_1) {
			@Override
		    public boolean belongsTo(Object family) {
		        return "OpenEditor".equals(family);
		    }
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				openedEditor = FrontEnd.getDefault().openEditor(fileStoreEditorInput ,"de.lanritro.designer.editor.xml");
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
	
	private void showFileOpeninigError(final RepositoryFile fe, final String errorMessage) {
		// Scheduled as its own UI job, so the dialog appears after the calling job finishes rather
		// than inside it.
		UIJob job = new UIJob("openingFile_" + fe.getName()) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR, errorMessage);

				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}	
}
