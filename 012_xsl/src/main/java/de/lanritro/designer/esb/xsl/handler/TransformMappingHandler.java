/*
 * Runs the XSLT open in the active multi-page editor against an input XML and shows the result in
 * the output view. execute saves the editor, then a background Job reads the stylesheet text,
 * picks a result file extension from xsl:output, and either transforms locally with a JAXP
 * TransformerFactory or asks the debug service to run it on the server. Both paths write the
 * result into a temporary file held in the tempFile field, which a UI job then opens. Preference
 * keys decide which input file is used, whether to save first, and which processor runs.
 */
package de.lanritro.designer.esb.xsl.handler;

import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.common.XslTextBridge;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.output.OutputViewXsl;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEBrowser;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.preference.XsltTransformerFactory;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.debug.DebugService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.ScopedResourcesSelectionDialogEx;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchPartLabelProvider;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class TransformMappingHandler extends AbstractHandler {

	/**
	 * Both flags are read again from the preference store on each run of the job, so their initial
	 * values matter only before the first run.
	 */
	boolean alwaysTransformLocally = false;
	boolean defaultLocalProcessingEnabled = false;
	final IPreferenceStore store;
	/**
	 * Shared between the job and transformOnServer, which sets it as a side effect; the job reads
	 * it afterwards to decide whether to open the viewer.
	 */
	File tempFile;
	/**
	 * Each entry is passed to the Transformer as a stylesheet parameter in transformLocally.
	 */
	Properties xslParameters = new Properties();
	/**
	 * Set by execute and read later by the job and by the error dialogs, which take their shell
	 * from it.
	 */
	XSLTEditor xsltEditor;
	/**
	 * Prefix of every result file; a millisecond timestamp and the chosen extension follow, as in
	 * tmpTransformResult_<millis>.xml.
	 */
	private static final String TMP_BASE_FILE = "tmpTransformResult_";
		
	public TransformMappingHandler() {
		this.store = FrontEnd.getDefault().getPreferenceStore();
	}

	/**
	 * Returns the active editor of the active page; execute and saveEditor cast it to editor
	 * types, so it is expected to be the XSLT multi-page editor.
	 */
	protected IWorkbenchPart getWorkbenchPart() {
		return FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/**
	 * Can be called from the background job, so the dialog is scheduled as a UIJob on the UI
	 * thread while the exception is logged at once on the calling thread.
	 */
	private void handleException(final Exception e) {

		new UIJob("Error") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				DialogFactory.openError(xsltEditor.getEditorSite().getShell(),
						Messages.TransformMappingAction_error_transformation_title,
						Messages.TransformMappingAction_error_transformation_message_error + " " + Messages.NESTED_ERROR_MESSAGE + ":\n" + e.getMessage());
				return Status.OK_STATUS;
			}
		}.schedule();

		FrontEnd.getDefault().logException(e);	
	}
	
	/**
	 * Reads the whole result file into memory and hands it to the output view; a read failure is
	 * shown in a dialog and logged instead of thrown.
	 */
	private void openViewer(File file) {

			
		try {
			byte[] xml = Files.readAllBytes(file.toPath());
			Document document =  new Document(xml, "", "");

			OutputViewXsl outputViewXsl=(OutputViewXsl) FrontEnd.getDefault().showView("de.lanritro.x4frontend.views.outputxsl", "Output");
			outputViewXsl.showTransformationOutput(document);
			
		} catch (IOException e) {  
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), 
					NLS.bind(Messages.TransformMappingAction_error_message_errorshowing, "Output"),
					NLS.bind(Messages.TransformMappingAction_error_message_notloaded, "Output"));			
			FrontEnd.getDefault().logException(e);
		}
	}
	
	/**
	 * Returns null in every case, because the transform runs asynchronously and success or failure
	 * is reported through dialogs and the output view. Nothing runs when there is no active editor
	 * or the save dialog is cancelled.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart targetEditor = getWorkbenchPart();
		// saveEditor is called only when an editor is active, and a false result stops the run
		// before any job is created.
		if (targetEditor != null && saveEditor()) {
			final IEditorInput editorInput = ((IEditorPart)targetEditor).getEditorInput();
			// Page 0 of the multi-page editor is taken as the model-based XSLT editor; the input
			// is also cast to RepositoryFileInput below, so any other input kind throws
			// ClassCastException.
			xsltEditor = (XSLTEditor)((XSLTEditorMultiPage) targetEditor).getInternalEditor(0);
			
			final IEditorPart activeEditorPage = ((XSLTEditorMultiPage)targetEditor).getActiveEditorPage();
			// The input name is split on slashes and its last segment names the job, e.g.
			// "maps/order.xsl" gives "order.xsl".
			String[] splitted = editorInput.getName().split("/");
			
			final RepositoryFile remoteInputFile = ((RepositoryFileInput)editorInput).getRepositoryFile();
			final IFile localInputFile = ((RepositoryFileInput)editorInput).getLocalFile();
			String name = splitted[splitted.length-1];
			
			Job job = new Job (Messages.TransformMappingAction_job_name + " " + name) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// The source value stored with the stylesheet model is used later as the path
					// of the input XML and may be null.
					Doc content = xsltEditor.getDoc().orElseThrow(() -> new IllegalStateException("document was null"));
					
					String sourceDoc = content.getSource();
							
					boolean useInput = false;

					// The override checkbox consulted depends on where the stylesheet lives: the
					// online one for a repository file, the local one for a workspace file.
					if (remoteInputFile != null) {
						useInput = store.getBoolean("XMLInputOnlineCheck");
					} else if (localInputFile != null) {
						useInput = store.getBoolean("XMLInputLocal_Check"); 
					}
										
					// Without a source reference and without an override input there is nothing to
					// transform, so an error dialog is scheduled and the job ends cancelled.
					if (sourceDoc == null && !useInput){
						new UIJob("") {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								DialogFactory.openError(xsltEditor.getEditorSite().getShell(),
										Messages.TransformMappingAction_error_transformation_title,
										Messages.TransformMappingAction_error_transformation_message_error + " " + Messages.TransformMappingAction_error_transformation_message_noinput);
								return Status.OK_STATUS;
							}
						}.schedule();
							
						return Status.CANCEL_STATUS;
					}
					
					defaultLocalProcessingEnabled =  store.getBoolean("DefaultProcessorLocal");
					alwaysTransformLocally = store.getBoolean("AlwaysTransformLocally");
					
					String mapping = null;
					
					// On a text page its current document text is used as the stylesheet; on the
					// model page the text is regenerated from the model by XslTextBridge.
					if (!( activeEditorPage).equals(xsltEditor)) {
						StructuredTextEditor txtEditor = (StructuredTextEditor) activeEditorPage;
						mapping = txtEditor.getDocumentProvider().getDocument(txtEditor.getEditorInput()).get();
					} else {
						XMLEventWriter writer = null;
						try {
							XslTextBridge xslTextBridge = new XslTextBridge();
							mapping = xslTextBridge.extractText(content);
						} catch (XMLStreamException | DocumentException e) {
							FrontEnd.getDefault().logException(e);
						} finally {
							Utils.closeXMLEventWriter(writer);
						}
					}
					
					// The extension follows the xsl:output method: text gives txt, while xml, html
					// and xhtml are kept as they are; any other method, a missing attribute or a
					// parse failure keeps xml.
					String tempFileExtension = "xml";
					org.dom4j.Document mappingDoc;
					try {
						mappingDoc = DocumentHelper.parseText(mapping);
						Node methodNode = mappingDoc.selectSingleNode("//xsl:output/@method");
						if (methodNode != null) {
							String method = methodNode.getStringValue();
							if( method.equals("text") ) {
								tempFileExtension ="txt";
							} else if (method.equals("xml") || method.equals("html") || method.equals("xhtml") ) {
								tempFileExtension = method;
							}
						}
					} catch (DocumentException e) {
						FrontEnd.getDefault().logException(e);
					}					
					
					final RepositoryFileInput input = (RepositoryFileInput) editorInput;
					final RepositoryFile repositoryFile = input.getRepositoryFile();
					final IFile localFile = input.getLocalFile();
					// DefaultProcessorLocal selects the default JAXP factory; without it Saxon is
					// used for local runs.
					XsltTransformerFactory transFactory = XsltTransformerFactory.DEFAULT;
					if (!defaultLocalProcessingEnabled) {
						transFactory = XsltTransformerFactory.SAXON;
					}
					
					// Reset so that a result from an earlier run is not opened again when this run
					// fails.
					tempFile = null;
					// A workspace file is always transformed locally; a repository stylesheet goes
					// to the server unless AlwaysTransformLocally is set and its extension is not
					// a report type, so reports always run on the server.
					if (localFile != null) {
						tempFile = transformLocally(input, sourceDoc, mapping, transFactory.createFactory(), false, tempFileExtension);
					} else if (repositoryFile != null) {
						IPath mappingPath = repositoryFile.getFullPath();
						String mappingExtension = mappingPath.getFileExtension();
						
						boolean isReport = FileTypes.isExtensionOfType(mappingExtension, FileTypes.REPORT);
						
						if (alwaysTransformLocally && !isReport) {
							tempFile = transformLocally(input, sourceDoc, mapping, transFactory.createFactory(), true, tempFileExtension);
						} else {
							// Stores its result in tempFile itself instead of returning it.
							transformOnServer(repositoryFile);							
						}
					}

					// A failed transform has already reported its error and left tempFile null.
					if(tempFile != null) {
						new UIJob(Messages.TransformMappingAction_uijob_name) {
							public IStatus runInUIThread(IProgressMonitor monitor) {

								openViewer(tempFile);
								
								// After the output view opens, the editor is activated again so
								// focus returns to the stylesheet.
								IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
								page.activate(getWorkbenchPart());
								
								return Status.OK_STATUS;
							}
						}.schedule();
					}

					return Status.OK_STATUS;
				}

			};
			job.schedule();
			return null;
		}

		return null;
	}    

	/**
	 * Compiles the stylesheet text, resolves the input document against the stylesheet's folder
	 * and writes the transform output into a new temp file. Any exception, including a missing
	 * input, is reported through handleException and yields null, which the caller treats as
	 * failure.
	 */
	private File transformLocally(RepositoryFileInput editorInput, String sourceDoc, String mapping, TransformerFactory transFactory, boolean fileFromRepository, String fileExtension) {
		File resultFile = null;
		
		try(StringReader stringReader = new StringReader(mapping))
		{
			boolean isOverrideInputLocal = store.getBoolean("XMLInputLocal_Check");
			boolean isOverrideInputOnline = store.getBoolean("XMLInputOnlineCheck");
			
			Transformer transformer = transFactory.newTransformer(new StreamSource(stringReader));
			
			for(Object key : xslParameters.keySet()) {
				transformer.setParameter((String)key, xslParameters.getProperty((String)key)); 
			}
			
			Path path = null;
			String inputDocument = null;
				
			// Only the part before '#' is used, and it is URL-decoded as UTF-8, e.g.
			// "data%20in.xml#frag" becomes "data in.xml".
			if (sourceDoc != null) {					
				inputDocument = URLDecoder.decode(sourceDoc.split("#")[0], "UTF-8");
				path = new Path(inputDocument);
			} 
			
			IPath mappingPath = null;
			
			// Repository stylesheets use their repository path; local ones use the file-system
			// path taken from the location URI.
			if (fileFromRepository) {
				mappingPath = editorInput.getRepositoryFile().getFullPath();
			} else {
				mappingPath = new Path(editorInput.getLocalFile().getLocationURI().getSchemeSpecificPart());
			}
			
			// The input is resolved in the stylesheet's folder, e.g. mapping /p/maps/a.xsl with
			// input in/b.xml gives /p/maps/in/b.xml, and makeRelative then drops the leading slash
			// to p/maps/in/b.xml.
			IPath inputDocumentpath = mappingPath.removeLastSegments(1).append(path);
			inputDocument = inputDocumentpath.makeRelative().toString();
			
			// The inner try closes the output stream and this one the input stream, so the result
			// file is complete before it is returned.
			try(InputStream inputStream = initializeInputStream(fileFromRepository, inputDocument, isOverrideInputLocal, isOverrideInputOnline, inputDocumentpath)) {
				StreamSource source = new StreamSource(inputStream);

			    FEBrowser.BROWSER_TMP_FOLDER.mkdirs();

				// Each result gets a new millisecond-stamped name, so earlier results are not
				// overwritten.
				resultFile = new File(FEBrowser.BROWSER_TMP_FOLDER, TMP_BASE_FILE  + System.currentTimeMillis() + "." + fileExtension);
				try (OutputStream os = new FileOutputStream(resultFile)) {
				    Result result = new StreamResult(os);
				    
				    transformer.transform(source, result);
				    os.flush();
				}
			}
		} catch (Exception e) {
			handleException(e);
			return null;
		}
		return resultFile;
	}
		
	/**
	 * Runs the stylesheet on the server through the debug service with the configured online
	 * input, then maps the response MIME subtype to an extension: subtypes starting with xml,
	 * html, xhtml or pdf keep that name and anything else gives txt, e.g. application/pdf gives
	 * pdf. A failure is reported and leaves tempFile as the job reset it.
	 */
	private void transformOnServer(RepositoryFile repositoryFile) {
		try {
			RepositoryPath xsltPath = repositoryFile.getPath();
			ServiceResponse reponse = DebugService.INSTANCE.executeXslt(xsltPath, getPreconfiguredInputFile());
			
			// Takes the part after the first slash, e.g. text/html gives html.
			String mimeType = reponse.getContentType().getMimeType().split("/")[1];
			
			String fileEnding="txt";
			if (mimeType.startsWith("xml")) {
				fileEnding="xml";
			}
			else if (mimeType.startsWith("html")) {
				fileEnding="html";
			}
			else if (mimeType.startsWith("xhtml")) {
				fileEnding="xhtml";
			}
			else if (mimeType.startsWith("pdf")) {
				fileEnding="pdf";
			}
					
			tempFile =createTempFile(fileEnding, reponse.getContent());
		} catch (ServiceException | IOException e) {
			handleException(e);
		} 
	}

	/**
	 * Opens the input XML. For repository stylesheets the resolved path, or the XMLInputOnline
	 * preference when its override is on, is looked up in the project repository, and an
	 * IllegalStateException is thrown when nothing is found; for local ones the resolved file, or
	 * the XMLInputLocal path when overridden, is opened from disk and FileNotFoundException
	 * propagates.
	 */
	private InputStream initializeInputStream(boolean fileFromRepository, String inputDocument, boolean isOverrideInputLocal, boolean isOverrideInputOnline, IPath inputDocumentpath) 
			throws FileNotFoundException {
		
		InputStream inputStream;
		
		if (fileFromRepository) {
			if (isOverrideInputOnline) {
				inputDocument = store.getString("XMLInputOnline");
			}
			
			String url = inputDocument;
			RepositoryFile repositoryFile = (RepositoryFile)ProjectRepository.INSTANCE.queryProjectPath(url)
																					  .map(ProjectPathQueryResult::toRepositoryFile)
																					  .orElseThrow(() -> new IllegalStateException("document with path not found: " + url));
			
			inputStream = new RepositoryInputStream(repositoryFile);
		} else {
			if (isOverrideInputLocal) {
				inputDocument = store.getString("XMLInputLocal");
				inputDocumentpath = new Path(inputDocument);					
			}
			inputStream = new FileInputStream(inputDocumentpath.toFile());
		}
		return inputStream;
	}

	/**
	 * Builds a repository path from the XMLInputOnline preference only when its override is on and
	 * the value splits into at least two segments; the first segment goes to the RepositoryPath
	 * with the user id and the rest form its path. Otherwise null is passed to executeXslt.
	 */
	private RepositoryPath getPreconfiguredInputFile() {
		 boolean isOverrideInput = store.getBoolean("XMLInputOnlineCheck");
		 
		 List<String> pathSegments = 	
				 Arrays.asList(Utils.trimStringAtStart(store.getString("XMLInputOnline"), "/")
							 .split("/"));
		
		if (isOverrideInput && pathSegments.size() > 1) {    
			return new RepositoryPath(
					ServerConnection.getUserId(), pathSegments.get(0), false, pathSegments.subList(1, pathSegments.size())
			);
		} else {
			return null;
		}
	 }
	
	/**
	 * Writes the server response bytes to a new timestamped file in the browser temp folder,
	 * creating the folder first if needed.
	 */
	private File createTempFile(String fileExtension, byte[] Content) throws IOException {		
		FEBrowser.BROWSER_TMP_FOLDER.mkdirs();

		File f = new File(FEBrowser.BROWSER_TMP_FOLDER, TMP_BASE_FILE + System.currentTimeMillis() + "." + fileExtension);
		try(OutputStream os = new FileOutputStream(f))
		{
			os.write(Content);
			os.flush();
		}
		return f;
	}
	
	/**
	 * Returns false only when the save dialog is cancelled. With AutomaticSaveOnRunXslTransform
	 * set, the editor is saved without asking; otherwise a dirty editor is offered in a selection
	 * dialog that receives the same preference key, and only the editors left selected are saved.
	 */
	private boolean saveEditor() {
		boolean automaticSaveDirtyEditors = store.getBoolean("AutomaticSaveOnRunXslTransform");
		IEditorPart editorPart = (IEditorPart)getWorkbenchPart();
		if (automaticSaveDirtyEditors) {
			editorPart.doSave(null);
		} else {
			if (editorPart.isDirty()) {
				List<IEditorPart> dirtyEditors = Arrays.asList(new IEditorPart[]{editorPart}); 

				ScopedResourcesSelectionDialogEx listSelectionDialog = new ScopedResourcesSelectionDialogEx(
						FrontEnd.getDefault().getActiveWorkbenchShell(), new AdaptableList(dirtyEditors),
						new WorkbenchContentProvider(), new WorkbenchPartLabelProvider(),
						store,
						"AutomaticSaveOnRunXslTransform", null);

				Window.setDefaultImage(Icons.SP_ICON.getImage());
				listSelectionDialog.setInitialElementSelections(dirtyEditors);
				if (listSelectionDialog.open() != Window.OK){
					return false;
				} else {
					Object[] result = listSelectionDialog.getResult();
					for (Object o : result){ 
						((IEditorPart) o).doSave(null);
					}
				}   
			}
		}
		return true;
	}
}
