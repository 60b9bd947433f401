// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl;

import de.lanritro.designer.esb.xsl.actions.ExpandSelection;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddAttribute;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddComment;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddConditionState;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddDynamicParameter;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddElement;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddLogInfo;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddNamespace;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddNoResult;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddProcessingInstruction;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddText;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddX4Placeholder;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.AddXslElement;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.EditAD;
import de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu.RenameAD;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.AddParentElement;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.CopySelectionAbove;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.CopySelectionBelow;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.CopySelectionToParent;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.GoToNextElement;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.GoToParent;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.GoToPreviousElement;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.MoveDown;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.MoveUp;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.PullUp;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.RestoreLastSelection;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.RevealLine;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.SelectEnclosingElement;
import de.lanritro.designer.esb.xsl.common.XslTextBridge;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.dom4j.DocumentException;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * The XSLT mapping editor (de.lanritro.designer.editor.xsl) of a repository stylesheet: the graphical mapping
 * ({@link XSLTEditor}) and the stylesheet's source text, kept in step when the user turns from one page to the
 * other. It saves the mapping's model; text edited on the source page is read into the model first.
 */
public class XSLTEditorMultiPage extends MultiPageEditorPart {

	/**
	 * Page indexes follow the order of the addPage calls in createPages. Executor.getActiveEditor
	 * reads page 0 and casts it to XSLTEditor, so the mapping page has to stay at index 0.
	 */
	private static final int MAPPING_PAGE = 0;
	private static final int SOURCE_PAGE = 1;

	/** The prefix of the ids of the mapping's commands. */
	private static final String COMMAND_PREFIX = "de.lanritro.xe."; //$NON-NLS-1$

	/**
	 * Null until createPages has built the pages, which is why isDirty and dispose check it first.
	 */
	private XSLTEditor mappingEditor;
	private StructuredTextEditor sourceEditor;
	/**
	 * The repository URL passed to the mapping with each input and to Doc.parse when source text
	 * is checked; null when repositoryUrl could not build it.
	 */
	private URL url;
	/** The model changed since the source text was made from it. */
	private boolean modelChanged;
	/** The source text was edited since it was read into the model. */
	private boolean sourceChanged;
	/** The model was read from edited source text since the last save. */
	private boolean sourceApplied;
	/**
	 * True only inside setSource, so that text written from the model is not taken for an edit by
	 * the user.
	 */
	private boolean updatingSource;

	/**
	 * Only repository file inputs are accepted. createPages and SourceDocumentProvider later cast
	 * the input to RepositoryFileInput without checking it again.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof RepositoryFileInput)) {
			throw new PartInitException("Not a repository file: " + input.getName()); //$NON-NLS-1$
		}
		super.init(site, input);
		// The tab shows the last segment of the input's name, e.g. "project/maps/order.xsl" gives
		// "order.xsl"; a name without a slash is shown whole.
		String[] segments = input.getName().split("/"); //$NON-NLS-1$
		setPartName(segments[segments.length - 1]);
		setTitleToolTip(input.getToolTipText());
	}

	@Override
	protected void createPages() {
		RepositoryFileInput input = (RepositoryFileInput) getEditorInput();
		try {
			// The mapping page is added first so that it takes index MAPPING_PAGE and the text
			// page index SOURCE_PAGE.
			mappingEditor = new XSLTEditor();
			addPage(MAPPING_PAGE, mappingEditor, input);
			setPageText(MAPPING_PAGE, Messages.XSLTEditorMultiPage_mapping);
			// Setting the provider while the text editor initialises makes SourceDocumentProvider,
			// not the structured editor's usual provider, build the page's document from the
			// input's content.
			sourceEditor = new StructuredTextEditor() {
				@Override
				protected void initializeEditor() {
					super.initializeEditor();
					setDocumentProvider(new SourceDocumentProvider());
				}
			};
			addPage(SOURCE_PAGE, sourceEditor, input);
			setPageText(SOURCE_PAGE, Messages.XSLTEditorMultiPage_source);
		} catch (PartInitException e) {
			// When either page cannot be created, the failure is only logged, and the URL, the
			// listeners and the commands below are not set up.
			FrontEnd.getDefault().logException(e);
			return;
		}
		// The URL is taken once both pages exist; forceEditorInput then hands the mapping the same
		// input together with it.
		url = repositoryUrl(input.getRepositoryFile());
		mappingEditor.forceEditorInput(input, url);
		// Each dirty notification while the mapping is dirty records that the model has moved on
		// from the source text, so the next turn to the source page rebuilds the text. Only
		// updateSource and applySource clear this flag.
		mappingEditor.addPropertyListener((source, property) -> {
			if (property == PROP_DIRTY && mappingEditor.isDirty()) {
				modelChanged = true;
			}
		});
		// The first edit of the text marks this editor dirty and fires PROP_DIRTY once. Later
		// edits find sourceChanged already set and fire nothing, and text written by setSource is
		// ignored through updatingSource.
		getSourceDocument().addDocumentListener(new IDocumentListener() {
			@Override
			public void documentAboutToBeChanged(DocumentEvent event) {
			}

			@Override
			public void documentChanged(DocumentEvent event) {
				if (!updatingSource && !sourceChanged) {
					sourceChanged = true;
					firePropertyChange(PROP_DIRTY);
				}
			}
		});
		// Runs after the pages exist, since it uses the services of the mapping page's site.
		activateMappingCommands();
	}

	/**
	 * @return the xstore URL of the file, against which the stylesheet's relative paths are resolved
	 */
	private static URL repositoryUrl(RepositoryFile file) {
		try {
			return new RepositoryFileStore(file).toURI().toURL();
		} catch (MalformedURLException | IllegalArgumentException e) {
			FrontEnd.getDefault().logException(e);
			return null;
		}
	}

	/**
	 * Binds the mapping's commands to its actions, and their keys, while the mapping page is active.
	 */
	private void activateMappingCommands() {
		// Activating the context makes the key bindings declared for it usable for the commands
		// below.
		mappingEditor.getSite().getService(IContextService.class).activateContext(COMMAND_PREFIX + "context"); //$NON-NLS-1$
		// Each key becomes a command id behind COMMAND_PREFIX, e.g. "MoveUp" gives
		// "de.lanritro.xe.MoveUp". The map keeps insertion order, and a key given twice keeps only
		// the later action.
		Map<String, IAction> actions = new LinkedHashMap<>();
		actions.put("Edit", new EditAD()); //$NON-NLS-1$
		actions.put("RenameNode", new RenameAD()); //$NON-NLS-1$
		actions.put("AddParentElement", new AddParentElement()); //$NON-NLS-1$
		actions.put("ELEMENT", new AddElement()); //$NON-NLS-1$
		actions.put("ATTRIBUTE", new AddAttribute()); //$NON-NLS-1$
		actions.put("XSL_ELEMENTS", new AddXslElement()); //$NON-NLS-1$
		actions.put("NAMESPACE", new AddNamespace()); //$NON-NLS-1$
		actions.put("TEXT", new AddText()); //$NON-NLS-1$
		actions.put("COMMENT", new AddComment()); //$NON-NLS-1$
		actions.put("PROCESSING_INSTRUCTION", new AddProcessingInstruction()); //$NON-NLS-1$
		actions.put("CONDITION_STATE", new AddConditionState()); //$NON-NLS-1$
		actions.put("LOG_INFO", new AddLogInfo()); //$NON-NLS-1$
		actions.put("DYNAMIC_PARAMETER", new AddDynamicParameter()); //$NON-NLS-1$
		actions.put("NO_RESULT", new AddNoResult()); //$NON-NLS-1$
		actions.put("X4_PLACEHOLDER", new AddX4Placeholder()); //$NON-NLS-1$
		actions.put("MoveUp", new MoveUp()); //$NON-NLS-1$
		actions.put("MoveDown", new MoveDown()); //$NON-NLS-1$
		actions.put("PullUp", new PullUp()); //$NON-NLS-1$
		actions.put("CopySelectionAbove", new CopySelectionAbove()); //$NON-NLS-1$
		actions.put("CopySelectionBelow", new CopySelectionBelow()); //$NON-NLS-1$
		actions.put("CopySelectionToParent", new CopySelectionToParent()); //$NON-NLS-1$
		actions.put("GoToNextElement", new GoToNextElement()); //$NON-NLS-1$
		actions.put("GoToPreviousElement", new GoToPreviousElement()); //$NON-NLS-1$
		actions.put("GoToParent", new GoToParent()); //$NON-NLS-1$
		actions.put("ExpandSelection", new ExpandSelection()); //$NON-NLS-1$
		actions.put("SelectEnclosingElement", new SelectEnclosingElement()); //$NON-NLS-1$
		actions.put("RestoreLastSelection", new RestoreLastSelection()); //$NON-NLS-1$
		actions.put("RevealLine", new RevealLine()); //$NON-NLS-1$
		IHandlerService handlers = mappingEditor.getSite().getService(IHandlerService.class);
		// One handler per command. It runs the action directly and returns null as the command's
		// result.
		actions.forEach((id, action) -> handlers.activateHandler(COMMAND_PREFIX + id, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) {
				action.run();
				return null;
			}

			@Override
			public boolean isEnabled() {
				// Enabled only while this editor's mapping is the one Executor reports as active
				// and the action itself is enabled. With several XSLT editors open, only the
				// active one's handlers respond.
				return Executor.getActiveEditor() == mappingEditor && action.isEnabled();
			}
		}));
	}

	@Override
	protected void pageChange(int newPageIndex) {
		// Text is rebuilt from the model only when the model changed and the text holds no
		// unapplied edits, so edits on the source page are never overwritten by turning back to
		// it.
		if (newPageIndex == SOURCE_PAGE && modelChanged && !sourceChanged) {
			updateSource();
		} else if (newPageIndex == MAPPING_PAGE && sourceChanged && !applySource()) {
			// Edited text is read into the model before the mapping is shown. When it is no
			// stylesheet, the editor returns to the source page and skips super.pageChange, so the
			// mapping page is not activated. The nested pageChange for the source page leaves the
			// text alone because sourceChanged is still set.
			setActivePage(SOURCE_PAGE);
			return;
		}
		super.pageChange(newPageIndex);
		// After the switch, the menu's edit actions are pointed at the page now shown.
		hookGlobalActions(newPageIndex);
	}

	/**
	 * Gives the edit actions of the menu and their keys to the active page: the mapping's actions from the
	 * contributor, the text editor's on the source page.
	 */
	private void hookGlobalActions(int pageIndex) {
		IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
		IActionBars bars = getEditorSite().getActionBars();
		if (pageIndex == SOURCE_PAGE) {
			// On the source page the text editor's own undo, redo, cut, copy, paste, delete,
			// select all and find handle those menu entries and their keys.
			for (String id : new String[] { ActionFactory.UNDO.getId(), ActionFactory.REDO.getId(), ActionFactory.CUT.getId(),
					ActionFactory.COPY.getId(), ActionFactory.PASTE.getId(), ActionFactory.DELETE.getId(), ActionFactory.SELECT_ALL.getId(),
					ActionFactory.FIND.getId() }) {
				bars.setGlobalActionHandler(id, sourceEditor.getAction(id));
			}
		} else {
			// On the mapping page the text editor's select all handler is removed, and
			// setActiveEditor lets the contributor install the mapping's handlers.
			bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), null);
			contributor.setActiveEditor(this);
		}
		// Makes the changed handlers take effect in the menus and for the keys.
		bars.updateActionBars();
	}

	/**
	 * Writes the model into the source page.
	 */
	private void updateSource() {
		try {
			// getDoc yields an Optional, and orElseThrow requires the mapping to hold a document
			// at this point. The text goes through setSource so that it does not count as a user
			// edit.
			setSource(new XslTextBridge().extractText(mappingEditor.getDoc().orElseThrow()));
			// Cleared only on success, so after an error the next turn to the source page tries
			// again.
			modelChanged = false;
		} catch (XMLStreamException | DocumentException e) {
			DialogFactory.openError(getSite().getShell(), Messages.XSLTEditorMultiPage_invalid, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
	}

	private void setSource(String text) {
		// Reset in finally, so that a failing set cannot leave later user edits unnoticed.
		updatingSource = true;
		try {
			getSourceDocument().set(text);
		} finally {
			updatingSource = false;
		}
	}

	/**
	 * Reads the source page into the mapping; the mapping's undo history ends there.
	 *
	 * @return false when the text is no stylesheet (the error is shown)
	 */
	private boolean applySource() {
		// The text is encoded once as UTF-8, and the same bytes are both checked and handed to the
		// mapping.
		byte[] text = getSourceDocument().get().getBytes(StandardCharsets.UTF_8);
		try {
			// An XMLStreamException here rejects the text and leaves the model and the flags as
			// they were. The parsed document itself is not kept.
			Doc.parse(url, new XslTextBridge().escapedXmlStream(new ByteArrayInputStream(text)));
		} catch (XMLStreamException e) {
			DialogFactory.openError(getSite().getShell(), Messages.XSLTEditorMultiPage_invalid, e.getMessage());
			return false;
		}
		RepositoryFileInput input = (RepositoryFileInput) getEditorInput();
		// The mapping gets a new input over the edited bytes, for the same repository file, and
		// rebuilds its model from it.
		mappingEditor.forceEditorInput(new RepositoryFileInput(new ByteArrayInputStream(text), input.getRepositoryFile()), url);
		// Flushes the undo and redo operations of the mapping's undo context while keeping the
		// context itself, so undo cannot step back into the model that was just replaced.
		mappingEditor.getOperationHistory().dispose(mappingEditor.getUndoContext(), true, true, false);
		// Model and text now agree, so both change flags are cleared. sourceApplied keeps isDirty
		// true until the next successful save.
		sourceChanged = false;
		modelChanged = false;
		sourceApplied = true;
		return true;
	}

	private IDocument getSourceDocument() {
		// Keyed by this editor's input, so this is the same document instance that the listener
		// added in createPages watches.
		return sourceEditor.getDocumentProvider().getDocument(getEditorInput());
	}

	@Override
	public boolean isDirty() {
		// && binds tighter than ||. The mapping's own dirty state counts only once the mapping
		// exists, while the two source flags count on their own.
		return mappingEditor != null && mappingEditor.isDirty() || sourceChanged || sourceApplied;
	}

	/**
	 * Saves the mapping's model to the repository file, after reading edited source text into it.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Unapplied text is read in first. When it is no stylesheet, the error has already been
		// shown, the monitor is cancelled and nothing is saved, so the editor stays dirty.
		if (sourceChanged && !applySource()) {
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}
		boolean wasDirty = mappingEditor.isDirty();
		// markDirty makes the mapping save even when only sourceApplied is set and the mapping
		// itself is clean. wasDirty remembers its state from before.
		mappingEditor.markDirty();
		mappingEditor.doSave(monitor);
		// A mapping still dirty after doSave is taken as a failed save. If it was clean before,
		// markSaved undoes the forced dirty state, and this editor's flags stay as they are, so it
		// remains dirty.
		if (mappingEditor.isDirty()) {
			if (!wasDirty) {
				mappingEditor.markSaved();
			}
			return;
		}
		// After a successful save the text is rebuilt from the saved model, which also clears
		// modelChanged. PROP_DIRTY tells the workbench that the editor may now be clean.
		sourceApplied = false;
		updateSource();
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void doSaveAs() {
		// Because isSaveAsAllowed returns false, the workbench does not offer this.
		throw new UnsupportedOperationException("Save as is not supported"); //$NON-NLS-1$
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void dispose() {
		// The mapping exists only after createPages. The flush drops this editor's undo and redo
		// operations from the operation history when the editor closes.
		if (mappingEditor != null && mappingEditor.getUndoContext() != null) {
			mappingEditor.getOperationHistory().dispose(mappingEditor.getUndoContext(), true, true, false);
		}
		super.dispose();
	}

	/**
	 * @return the editor of the page: 0 the mapping, 1 the source text
	 */
	public IEditorPart getInternalEditor(int pageIndex) {
		// Index 0 is the mapping and 1 the source text; Executor relies on this to reach the
		// mapping.
		return getEditor(pageIndex);
	}

	/**
	 * Overridden only to widen MultiPageEditorPart's protected getEditor to public.
	 */
	@Override
	public IEditorPart getEditor(int pageIndex) {
		return super.getEditor(pageIndex);
	}

	/**
	 * @return the editor of the active page
	 */
	public IEditorPart getActiveEditorPage() {
		// Exposes MultiPageEditorPart's protected getActiveEditor.
		return getActiveEditor();
	}

	/**
	 * @return the full names of the server's custom placeholders
	 */
	public String[] getCustomPlaceholderArray() {
		// Flattens the placeholders of every group, in group order, into their full names; the
		// array is empty when there are none.
		return CustomPlaceholderRepository.INSTANCE.get().getGroups().stream().flatMap(group -> group.getPlaceholders().stream())
				.map(Key::getFullQualifiedName).toArray(String[]::new);
	}

	/**
	 * The document of the source page: the stylesheet's text, read as UTF-8. The page is never dirty itself, the
	 * multi-page editor keeps track of its changes; it can be edited when the mapping can.
	 */
	private static class SourceDocumentProvider extends AbstractDocumentProvider {

		@Override
		protected IDocument createDocument(Object element) {
			// The input is cast without a check, so this provider works only with repository file
			// inputs.
			return new Document(((RepositoryFileInput) element).getContent());
		}

		@Override
		protected IAnnotationModel createAnnotationModel(Object element) {
			return null;
		}

		/**
		 * Nothing is written here: canSaveDocument is false, and the multi-page editor's doSave
		 * saves through the mapping instead.
		 */
		@Override
		protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) {
		}

		@Override
		protected org.eclipse.jface.operation.IRunnableContext getOperationRunner(IProgressMonitor monitor) {
			return null;
		}

		@Override
		public boolean canSaveDocument(Object element) {
			return false;
		}

		@Override
		public boolean isReadOnly(Object element) {
			// Read-only exactly when the text may not be modified.
			return !isModifiable(element);
		}

		@Override
		public boolean isModifiable(Object element) {
			RepositoryFile file = ((RepositoryFileInput) element).getRepositoryFile();
			// The text may be edited only when the file is included and its project is no library.
			return file.isIncluded() && !file.getProject().isLibrary();
		}
	}
}
