package de.lanritro.designer.esb.xsl;

import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.EditAD;
import de.lanritro.designer.esb.xsl.common.XslTextBridge;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.model.xpath.NamespaceContext;
import de.lanritro.designer.esb.xsl.model.xpath.XEXPath;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;
import de.lanritro.designer.esb.xsl.model.xslt.XSLTDocument;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.lineviewer.LineViewer;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import javax.xml.stream.XMLStreamException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.EditorPart;
import org.jaxen.JaxenException;

/**
 * Implementation of an editor for XSL files.
 * 
 */
public class XSLTEditor extends EditorPart implements IGotoMarker {
	/**
	 * Holds the site of whichever editor ran init last, because each editor instance overwrites
	 * this shared field.
	 */
	public static IEditorSite workbenchSite;

	public static final String ID = "de.lanritro.x4frontend.xslteditor";

	/*
	 * Types for all nodes to be more clearly readable.
	 */
	public static final int ELEMENT = 0;

	public static final int ATTRIBUTE = 1;

	public static final int TEXT = 2;

	public static final int PROCESSING_INSTRUCTION = 3;

	public static final int COMMENT = 4;

	public static final int IGNORED_NODE = 6;

	public static final int NAMESPACE = 7;

	/**
	 * This represents the linemark-structure, plus drawing the XSL-file as a
	 * tree.
	 */
	private LineViewer lineViewer;

	private boolean dirtyFlag;

	private IUndoContext undoContext;

	private IOperationHistoryListener historyListener;

	/**
	 * Format a resource path to be more readable - used for the editors title.
	 * {@inheritDoc}
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// Only the last "/" segment becomes the tab title. For example, "proj/xsl/map.xsl" gives
		// "map.xsl", and a name without "/" is used whole.
		String[] inputNameSegments = input.getName().split("/");

		setPartName(inputNameSegments[inputNameSegments.length - 1]);
		setTitleToolTip(input.getToolTipText());

		// The undo context and its history listener are created here so that operations from the
		// first edit onward are already tracked.
		initUndoSupport();
		workbenchSite = site;
	}

	/**
	 * Get all components of the editor. Creates a new LineViewer for this
	 * editor. {@inheritDoc}
	 */
	@Override
	public void createPartControl(Composite parent) {
		lineViewer = new LineViewer(parent);
	}

	/**
	 * Sets the edited file to be one of the selected in the workspace
	 * {@inheritDoc}
	 */
	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.
	 * IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		final IEditorInput editorInput = getEditorInput();

		// do save content to repository
		Doc content = getDoc().orElseThrow(() -> new IllegalStateException("document was null"));
		try {
			// The text is extracted once before persisting, so the writer callback writes exactly
			// this snapshot.
			String editorText = new XslTextBridge().extractText(content);
			final RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(editorInput, monitor, os -> writeToRepository(editorText, os))
					.saveEditorContent();

			// A cancelled save keeps the editor dirty. Any other result clears the flag.
			if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
				markDirty();
				return;
			}

			markSaved();

		} catch (XMLStreamException | DocumentException e) {
			// Parse or stream failures show a dialog and leave the dirty flag as it was.
			handleException(e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed() {
		// Must stay false, since doSaveAs below always throws.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	@Override
	public void doSaveAs() {
		throw new UnsupportedOperationException("Save as is not supported");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isDirty()
	 */
	@Override
	public boolean isDirty() {
		return dirtyFlag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		lineViewer.setFocus();
	}

	/**
	 * When the linemark of a marker is clicked, the section of stylesheet is
	 * shown in the editor. How is this done? The location-attribut of a marker
	 * contains a "coded"-path (see description of xeXPath) to the
	 * stylesheet-part responsible for this marker. All names in the stylesheet
	 * contain their namespace - if that has got a prefix. To match them (onto
	 * paths for example) they have to be resolved to their real namespace-URI.
	 * The Namespace-Context serves this resolution.
	 * 
	 * @param marker
	 */
	@Override
	public void gotoMarker(IMarker marker) {
		try {
			// The "location" attribute holds an XEXPath string that points into the stylesheet.
			XEXPath xe = new XEXPath(marker.getAttribute("location").toString(), false);

			Doc xsltDoc = getDoc().orElseThrow(() -> new IllegalStateException("document was null"));
			// A document without a root has nothing to select, so the selection stays unchanged.
			if (xsltDoc.getRootElement() == null) {
				return;
			}

			// Prefixed names in the path resolve against the namespaces declared on the root
			// element.
			xe.setNamespaceContext(new NamespaceContext(xsltDoc.getRootElement()));

			// The path is expected to select an XslElement. Any other node type fails the cast
			// with ClassCastException.
			XslElement element = (XslElement) xe.selectSingleNode(xsltDoc);

			if (element != null) {
				lineViewer.targetViewer.setSelection(new StructuredSelection(element));
				lineViewer.targetViewer.getTree().setFocus();

				// Error markers on elements that have XPaths are deleted on navigation. Warnings
				// are deleted only if the element also has current nodes and is not a Variable.
				// Every other case opens EditAD instead.
				if (((marker.getAttribute("severity").equals(IMarker.SEVERITY_ERROR) && !element.getXPaths().isEmpty()))) {
					marker.delete();
				} else {
					if (((marker.getAttribute("severity").equals(IMarker.SEVERITY_WARNING) && !element.getXPaths().isEmpty()
							&& element.getCurrentNodeList().size() > 0 && !(element instanceof Variable)))) {
						marker.delete();
					} else {
						(new EditAD()).run(null);
					}
				}
			}

		} catch (JaxenException | CoreException e) {
			// Path evaluation and marker access failures are only logged.
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Selects the node the xpath points to. With flag TEXT or NAMESPACE, an element hit is
	 * narrowed to its first child text or namespace URI equal to optionalName. With no match, or
	 * any other flag, the element itself stays selected.
	 */
	public void gotoMarker(String xpath, int flag, String optionalName) throws JaxenException {
		XEXPath xe = new XEXPath(xpath, false);

		Doc xsltDoc = getDoc().orElseThrow(() -> new IllegalStateException("document was null"));
		if (xsltDoc.getRootElement() == null) {
			return;
		}

		xe.setNamespaceContext(new NamespaceContext(xsltDoc.getRootElement()));
		// This is null when the path matches nothing.
		Object element = xe.selectSingleNode(xsltDoc);

		// if the element is a xslt attribute we have to get it's parent element
		if (element instanceof Attribute) {

			// ask the parent element is this is a internal attribute (xsl:w)
			boolean isInternalAttribute = ((Element) ((Attribute) element).getParent()).isInternalAttribute((Attribute) element);

			// Only internal attributes are replaced by their parent element. Other attributes are
			// selected directly.
			if (isInternalAttribute) {
				element = ((Attribute) element).getParent();
			}
		}

		else if (element instanceof Element) {

			if (flag == TEXT) {
				// get the elements children
				List<Node> children = ((Element) element).getChildren();

				for (Node node : children) {

					if (node instanceof Text) {
						String txt = ((Text) node).getText();

						// compare the obtained text
						if (txt.equals(optionalName)) {
							element = node;
							break;
						}
					}

				}

			} else if (flag == NAMESPACE) {
				// get the elements namespaces
				List<Namespace> namespaces = ((Element) element).getNamespaces();

				for (Namespace namespace : namespaces) {
					String name = namespace.getUri();

					// Namespaces are matched by URI, not by prefix.
					if (name.equals(optionalName)) {
						element = namespace;
						break;
					}
				}
			}
		}

		// finally focus the given element
		if (element != null) {
			lineViewer.targetViewer.setSelection(new StructuredSelection(element));
		}
		// The tree gets focus even when nothing was selected.
		lineViewer.targetViewer.getTree().setFocus();
	}

	/**
	 * Called from the editors actions in case of any change in the stylesheet.
	 */
	public void markDirty() {
		dirtyFlag = true;
		// Firing PROP_DIRTY makes the workbench refresh the save state and the dirty marker.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Called after the stylesheet has been successfully saved
	 */
	public void markSaved() {
		dirtyFlag = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Set edited stylesheet.
	 * 
	 * @param editorInput
	 *            data to be shown
	 * @param url
	 *            url identifying stylesheet
	 */
	public void forceEditorInput(RepositoryFileInput editorInput, URL url) {

		try {

			XSLTDocument xsltDocument = new XSLTDocument();

			// Set Content to lineviewer
			// call the xsltextbridge to unescape the xml content
			InputStream stream = new ByteArrayInputStream(editorInput.getContent().getBytes(StandardCharsets.UTF_8.toString()));
			// The content was encoded as UTF-8 above, so the bridge always receives UTF-8 bytes.
			Doc doc = Doc.parse(url, new XslTextBridge().escapedXmlStream(stream));
			doc.setURL(url);
			xsltDocument.setDoc(doc);

			lineViewer.setInput(xsltDocument);

			// Files that are not included, or that belong to a library project, are shown
			// read-only.
			lineViewer.setEditable(isEditableEditorInput(editorInput.getRepositoryFile()));

		} catch (XMLStreamException | UnsupportedEncodingException e) {
			// On failure the viewer keeps its previous input, because setInput is never reached.
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Get LineViewer.
	 * 
	 * @return lineviewer component
	 */
	public LineViewer getLineViewer() {
		return lineViewer;
	}

	/**
	 * Get XSL-Document (root- element).
	 * 
	 * @return xsl-document or empty if input has not been set
	 */
	public Optional<Doc> getDoc() {
		// This stays empty until forceEditorInput has set viewer input.
		return lineViewer.getInput().map(XSLTDocument::getDoc);
	}

	/*
	 * Get UndoContext for this editor - default as defined in IUndoableOperation
	 */
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/*
	 * Return the OperationHistory of the workbench
	 */
	public IOperationHistory getOperationHistory() {
		return PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
	}

	private boolean isEditableEditorInput(RepositoryFile editorInput) {
		if (!editorInput.isIncluded() || (editorInput.getProject().isLibrary())) {
			return false;
		}

		return true;
	}

	private void handleException(String message, Throwable e) {
		// The exception message is used as title when no message is given.
		DialogFactory.openError(getSite().getShell(), message != null ? message : e.getMessage(), e.getMessage());
		FrontEnd.getDefault().logException(e);
	}

	private void initUndoSupport() {
		// The context is keyed on this editor instance, so its operations can be told apart from
		// other editors' operations.
		undoContext = new ObjectUndoContext(this);
		// The listener is attached to the workbench-wide history and sees every editor's
		// operations. Filtering happens in handleOperationEvent.
		historyListener = e -> handleOperationEvent(e, undoContext);
		getOperationHistory().addOperationHistoryListener(historyListener);
	}

	@Override
	public void dispose() {
		if (historyListener != null) {
			getOperationHistory().removeOperationHistoryListener(historyListener);
		}
		super.dispose();
	}

	/*
	 * Handle all events from the operation history concering this editor
	 */
	private void handleOperationEvent(final OperationHistoryEvent e, final IUndoContext undoContext) {
		if (undoContext == null) {

			// ignore
			return;
		}

		// Operations belonging to other editors are skipped.
		if (!e.getOperation().hasContext(undoContext)) {

			// ignore
			return;
		}

		// removed operations do not change the stylesheet
		if (e.getEventType() == org.eclipse.core.commands.operations.OperationHistoryEvent.OPERATION_REMOVED) {
			return;
		}

		// Undo marks the editor dirty as well. Only a save clears the flag.
		switch (e.getEventType()) {
		case OperationHistoryEvent.OPERATION_ADDED:
		case OperationHistoryEvent.REDONE:
		case OperationHistoryEvent.UNDONE:
			markDirty();
			break;
		}
	}

	/**
	 * Write content of the editor to the repository. This is necessary to
	 * handle encoding correctly if values from the xml are cached internally in
	 * editor.
	 */
	private void writeToRepository(String content, OutputStream os) throws IOException {
		String encoding = null;
		try {
			// The content is parsed only to read the encoding from the XML declaration.
			Document doc = DocumentHelper.parseText(content);
			encoding = doc.getXMLEncoding();
		} catch (DocumentException ignore) {
		}

		// With no declared encoding, or unparsable content, UTF-8 (the XML default) is used.
		// For example, encoding="ISO-8859-1" writes Latin-1 bytes instead.
		if (encoding == null) {
			os.write(content.getBytes(StandardCharsets.UTF_8));
		} else {
			os.write(content.getBytes(encoding));
		}
	}
}
