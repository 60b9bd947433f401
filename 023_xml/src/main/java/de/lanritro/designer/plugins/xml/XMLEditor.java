/*
 * Edits XML as a multi-page editor whose page 1 is the structured source editor: each save and
 * encoding check reads the text from that page. A save first updates the document encoding from
 * the XML declaration and validates the current text. It then asks whether to keep going if the
 * text is invalid, hands writeToRepository to RepositoryContentPersitance, and only after a SAVED
 * result runs the local save and clears the extra dirty flag. Inputs opened from a temporary file
 * store copy have their temp files and empty parent folders removed on dispose.
 */
package de.lanritro.designer.plugins.xml;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.ValidateXmlAction;
import de.lanritro.x4frontend.editor.FEEditor;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.IEncodingSupport;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart;

public class XMLEditor extends XMLMultiPageEditorPart implements FEEditor {

	public final static String SUPERCLASS_ID = "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart";

	/**
	 * the editor id
	 */
	public static final String ID = "de.lanritro.designer.editor.xml";

	/**
	 * The name as shown in the UI
	 **/
	public static final String NAME = Messages.FEXMLEditor_name;

	/**
	 * Only changed through setValid and false until then.
	 */
	private boolean valid;
	/** dirty state of this editor */
	private boolean changed = false;

	/**
	 * Root for temporary copies; clearTmpFiles deletes files and folders below it but never the
	 * folder itself.
	 */
	public static final File XMLEDITOR_TMP_FOLDER = new File(FrontEnd.TMP_FOLDER, "XMLEditor");

	/**
	 * Button 0 is the continue label and the default; MessageDialog.OK is 0, so true means the
	 * user chose to save despite the errors.
	 */
	boolean openErrorMessageQuestionDialog(String errorMessage) {
		MessageDialog dialog = new MessageDialog(getSite().getShell(), Messages.VALIDATION_ERROR, Icons.SP_ICON.getImage(),
				Messages.VALIDATION_ERROR + ". " + Messages.NESTED_ERROR_MESSAGE + ":\n" + errorMessage,
				MessageDialog.QUESTION, new String[] { Messages.FEXSLTEditor_validationerror_button_continue, Messages.FEXSLTEditor_validationerror_button_cancel }, 0);

		if (dialog.open() == MessageDialog.OK)
			return true;
		else
			return false;
	}

	/**
	 * close this editor
	 * @param save
	 */
	public void close(boolean save) {
		// Deferred with asyncExec so the page closes the editor on the UI thread after the current
		// event, passing the save flag through.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(XMLEditor.this, save);
			}
		});
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	@Override
	protected void createPages() {
		super.createPages();

		FrontEnd.getDefault().getHelpSystem().setHelp(this.getControl(0), "de.lanritro.x4frontend.help.designer.help_FEXMLEditor");

		// Page 1 is cast to StructuredTextEditor here and in every later use, so the page order
		// must not change.
		StructuredTextViewer ste = ((StructuredTextEditor) getEditor(1)).getTextViewer();
		FrontEnd.getDefault().getHelpSystem().setHelp(ste.getTextWidget(), "de.lanritro.x4frontend.help.designer.help_FEXMLEditor");
	}

	/**
	 * Deletes the temporary files of a file store input, then disposes the editor.
	 */
	public void dispose() {
		// Only file store inputs are backed by temp copies that need deleting.
		if (this.getEditorInput() instanceof FileStoreEditorInput) {
			clearTmpFiles();
		}

		super.dispose();
	}

	public void doSave(IProgressMonitor monitor) {

		// Runs before the save so the superclass save writes with the encoding declared in the
		// text.
		reviewEncoding();
		
		ValidateXmlAction validation = new ValidateXmlAction();
		validation.setTargetEditorPart(this);
		// Validates the unsaved text in the source page, not the stored file.
		String editorContent = ((StructuredTextEditor) getEditor(1)).getDocumentProvider().getDocument(getEditorInput()).get();
		validation.setEditorContent(editorContent);
		validation.run();
		if (!validation.isValid()) {
			String errorMessage = validation.getErrorMessage();

			// Cancel leaves the editor dirty and nothing is written.
			if (!openErrorMessageQuestionDialog(errorMessage))
				return;
		}

		RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(getEditorInput(), monitor, this::writeToRepository).saveEditorContent();
		
		// Any other result skips the local save and leaves the dirty state unchanged.
		if (result == RepositoryContentPersitance.SaveResult.SAVED) {
			super.doSave(monitor);
			markSaved();
		}
	}

	public void doSaveAs() {
		throw new UnsupportedOperationException("Save as is not supported");
	}

	public boolean doTempSave() {
		// A null monitor is passed because no progress is reported for this local save.
		super.doSave(null);
		// Marked dirty again so the repository still counts as unsaved; the result checks the
		// superclass state because isDirty would now always return true.
		markDirty();
		return !super.isDirty();
	}

	@Override
	public IEditorPart getEditor(int pageIndex) {
		return super.getEditor(pageIndex);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Keeps the text after the last slash, e.g. "p/a/b.xml" gives "b.xml"; a name without a
		// slash is used whole.
		String[] inputNameSegments = input.getName().split("/");
		this.setPartName(inputNameSegments[inputNameSegments.length - 1]);
	}

	public boolean isAccessible(IEditorInput input) {
		// Workspace file inputs are always accessible; any other input needs a server connection.
		if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isDirty() {
		if (changed == true) {
			return true;
		}
		return super.isDirty();
	}

	/**
	 * Returns the stored validation state.
	 * 
	 * @return <code>true</code> if valid, and <code>false</code> if invalid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Marks the multi page editor as having changed. Calls firePropertyChanged with PROP_DIRTY as parameter
	 * 
	 * @see #markSaved()
	 */
	protected void markDirty() {
		changed = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Marks the multi page editor as having no unsaved data. Calls firePropertyChanged with PROP_DIRTY as parameter
	 * 
	 * @see #markDirty()
	 */
	public void markSaved() {
		changed = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	private void reviewEncoding() {
		IEncodingSupport encodingSupport = (IEncodingSupport) getAdapter(IEncodingSupport.class);
		String prevEncoding = encodingSupport.getEncoding();
		
		String encoding = getEncoding(getEditorText());
		
		// Nothing changes when the declaration cannot be read as bytes (null) or names the current
		// encoding.
		if (encoding != null && !encoding.equals(prevEncoding)) {
			encodingSupport.setEncoding(encoding);
		}
	}

	/**
	 * Stores the validation state.
	 * 
	 * @param valid
	 *            <code>true</code> if the contents are valid; <code>false</code> otherwise
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	private void writeToRepository(OutputStream os) throws IOException {
		String editorText = getEditorText();
		
		String encoding = getEncoding(editorText);
		
		if (encoding != null) {
			// An unknown encoding name makes getBytes throw UnsupportedEncodingException, an
			// IOException, so the write fails; without an encoding the platform default charset is
			// used.
			os.write(editorText.getBytes(encoding));
		} else {
			os.write(editorText.getBytes());
		}
	}

	private String getEncoding(String editorText)  {
		String encoding;
		// The text is turned into UTF-8 bytes only so Utils can read its declaration; a
		// DocumentException falls back to "UTF-8", an IOException gives null.
		try (InputStream is = IOUtils.toInputStream(editorText, StandardCharsets.UTF_8.name())) {
			encoding = Utils.getXMLEncoding(is);
		} catch (IOException e) {
			return null;
		} catch (DocumentException e) {
			// fall back to UTF-8 when the encoding cannot be read
			return StandardCharsets.UTF_8.name();
		}
		
		return encoding;
	}

	private String getEditorText() {
		String editorText = ((StructuredTextEditor) getEditor(1)).getDocumentProvider().getDocument(getEditorInput()).get();
		return editorText;
	}

	private void clearTmpFiles() {

		FileStoreEditorInput editorInput = (FileStoreEditorInput) getEditorInput();
		URI fileURI = editorInput.getURI();
		File f = new File(fileURI);

		IPath tmpPath = new Path(XMLEDITOR_TMP_FOLDER.getAbsolutePath());
		IPath filePath = new Path(f.getAbsolutePath());

		// Example: tmp folder /t/XMLEditor (2 segments), file /t/XMLEditor/p/a.xml (4) gives 2;
		// i=2 deletes a.xml, i=1 deletes /t/XMLEditor/p, and the loop stops at the first failed
		// delete, such as a folder that is not empty.
		int segmentAfterTemp = filePath.segmentCount() - tmpPath.segmentCount();
		boolean deleted = false;
		for (int i = segmentAfterTemp; i > 0; i--) {
			filePath = filePath.uptoSegment(tmpPath.segmentCount() + i);
			deleted = filePath.toFile().delete();
			if (!deleted) {
				break;
			}
		}
	}

}
