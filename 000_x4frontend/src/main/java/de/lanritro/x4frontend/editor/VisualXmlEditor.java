/*
 * Opens an XML repository file as a bean and offers visual pages plus a source page. init reads
 * the file once into a shared Document and parses it into the bean held by a BeanEditorInput. A
 * parse failure leaves the bean null and the error stored. createPages adds the visual pages only
 * when a bean exists. pageChange moves edits between the bean and the text in whichever direction
 * was changed, and doSave goes through the same parse before anything is written.
 */
package de.lanritro.x4frontend.editor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.osgi.framework.Bundle;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.BeanXml.XmlException;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.ui.DialogFactory;

/**
 * A multi-page editor of an XML repository file read into a bean of {@link #getBeanType()}: the visual pages that
 * {@link #registerVisualEditors()} gives, then the XML source. The file is checked against its schema
 * ({@link #getSchemaFileName()}, from the bundle of the X4 server's shared library); one that breaks it opens on the
 * source page with the error shown, and can't be saved until it is mended. The pages are kept in step when the
 * user turns from one to another.
 */
public abstract class VisualXmlEditor<T> extends MultiPageEditorPart implements FEEditor {

	/** The bundle that holds the schemas of the editors' files. */
	public static final String SCHEMA_BUNDLE = "de.lanritro.x4.server.shared"; //$NON-NLS-1$

	/**
	 * Made in init with the bean type and the schema URL, if one is found.
	 */
	private BeanXml<T> beanXml;
	/**
	 * One input object is shared by every visual page. readSource replaces its bean in place, so
	 * the pages see the new bean after refreshUI.
	 */
	private BeanEditorInput<T> beanInput;
	/**
	 * Every registered page, including those not added yet because the bean could not be read.
	 */
	private LinkedHashMap<String, VisualBeanEditor<T>> pages;
	/** The visual pages that were added: all of them once the bean could be read. */
	private final List<VisualBeanEditor<T>> visualEditors = new ArrayList<>();
	private SourceViewer sourceViewer;
	/**
	 * The source text lives here from init on, before the viewer that shows it exists.
	 */
	private final Document document = new Document();
	/**
	 * The source page's index, which equals the number of visual pages added in front of it.
	 */
	private int sourcePage;
	/**
	 * Set when a visual page changed the bean, and cleared on save.
	 */
	private boolean modelDirty;
	/**
	 * Set by user edits of the source text that have not yet been read back into the bean.
	 */
	private boolean sourceChanged;
	/**
	 * While true, the document listener ignores changes, so text written by setSource does not
	 * count as a user edit.
	 */
	private boolean updatingSource;
	/**
	 * null when the file parsed; otherwise the message shown when the pages open.
	 */
	private String loadError;

	protected abstract Class<T> getBeanType();

	/**
	 * @return the name of the schema of the editor's files, if they have one
	 */
	protected Optional<String> getSchemaFileName() {
		return Optional.empty();
	}

	/**
	 * @return the visual pages by their names, in page order
	 */
	protected LinkedHashMap<String, VisualBeanEditor<T>> registerVisualEditors() {
		return new LinkedHashMap<>();
	}

	/**
	 * @return whether the bean is given the nested objects it lacks, so that its pages can bind dotted paths
	 */
	protected boolean beanWithDefaults() {
		return false;
	}

	/**
	 * @return whether the model may be saved; a subclass tells the user why not
	 */
	protected boolean isValidModel() {
		return true;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		setPartName(input.getName());
		RepositoryFile file = input.getAdapter(RepositoryFile.class);
		// When the schema bundle or entry is missing, schemaUrl returns null and Optional.map
		// turns that into an empty Optional.
		beanXml = new BeanXml<>(getBeanType(), getSchemaFileName().map(VisualXmlEditor::schemaUrl));
		try (InputStream in = new RepositoryInputStream(file)) {
			// The file is decoded as UTF-8 in one read; an I/O failure stops the editor from
			// opening.
			document.set(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new PartInitException(e.getMessage(), e);
		}
		T bean = null;
		try {
			bean = read(document.get());
		} catch (XmlException e) {
			// A file that doesn't parse still opens, with a null bean and the message kept for
			// createPages.
			loadError = e.getMessage();
		}
		// The input is made even with a null bean, since createPages and doSave test getBean for
		// null.
		beanInput = new BeanEditorInput<>(bean, file);
	}

	private static URL schemaUrl(String name) {
		Bundle bundle = Platform.getBundle(SCHEMA_BUNDLE);
		return bundle == null ? null : bundle.getEntry(name);
	}

	@Override
	protected void createPages() {
		pages = registerVisualEditors();
		// Owners are set before any page is added, because page methods such as isDirty and
		// getContent go through the owner.
		pages.values().forEach(editor -> editor.setOwner(this));
		if (beanInput.getBean() != null) {
			addVisualPages();
		}
		sourceViewer = new SourceViewer(getContainer(), null, SWT.V_SCROLL | SWT.H_SCROLL);
		sourceViewer.getTextWidget().setFont(JFaceResources.getTextFont());
		sourceViewer.setDocument(document);
		document.addDocumentListener(new IDocumentListener() {
			@Override
			public void documentAboutToBeChanged(DocumentEvent event) {
			}

			@Override
			public void documentChanged(DocumentEvent event) {
				// Only keystrokes in the viewer reach this branch; setSource sets updatingSource
				// first.
				if (!updatingSource) {
					sourceChanged = true;
					firePropertyChange(PROP_DIRTY);
				}
			}
		});
		// Only pages that were added count. With three registered pages of which one failed, the
		// source page gets index 2.
		sourcePage = visualEditors.size();
		addPage(sourcePage, sourceViewer.getControl());
		setPageText(sourcePage, Messages.VisualXmlEditor_Source);
		if (loadError != null) {
			setActivePage(sourcePage);
			// The dialog runs later on the UI thread, after createPages has returned and the
			// editor is showing.
			getSite().getShell().getDisplay().asyncExec(() -> DialogFactory.openError(getSite().getShell(),
					Messages.VisualXmlEditor_invalid, getPartName() + ":\n" + loadError)); //$NON-NLS-1$
		}
	}

	/**
	 * @return the source page's viewer
	 */
	protected SourceViewer getSourceViewer() {
		return sourceViewer;
	}

	@Override
	protected void pageChange(int newPageIndex) {
		// Going to the source page rewrites the text from the bean only when the bean changed and
		// the text did not, so unread typing is never overwritten.
		if (newPageIndex == sourcePage && modelDirty && !sourceChanged) {
			setSource(toXml(beanInput.getBean()));
		} else if (newPageIndex != sourcePage && sourceChanged && !readSource()) {
			setActivePage(sourcePage);
			return;
		}
		super.pageChange(newPageIndex);
	}

	/**
	 * Reads the source page into the bean and shows it on the visual pages.
	 *
	 * @return false when the source is invalid (the error is shown)
	 */
	private boolean readSource() {
		try {
			beanInput.setBean(read(document.get()));
		} catch (XmlException e) {
			DialogFactory.openError(getSite().getShell(), Messages.VisualXmlEditor_invalid, e.getMessage());
			return false;
		}
		sourceChanged = false;
		// The bean now differs from the saved file even when the text matches it, so the editor
		// stays dirty.
		modelDirty = true;
		// The file did not parse at open, so no visual page exists yet. The pages are added now
		// and the source index moves behind them; with two pages it goes from 0 to 2.
		if (visualEditors.isEmpty()) {
			addVisualPages();
			sourcePage = visualEditors.size();
		} else {
			visualEditors.forEach(VisualBeanEditor::refreshUI);
		}
		return true;
	}

	/** Adds the visual pages before the source page, once the bean could be read. */
	private void addVisualPages() {
		for (Map.Entry<String, VisualBeanEditor<T>> page : pages.entrySet()) {
			try {
				// Inserting at the current count keeps the visual pages in order in front of the
				// source page, and a page that fails to initialise leaves no gap.
				addPage(visualEditors.size(), page.getValue(), beanInput);
				setPageText(visualEditors.size(), page.getKey());
				visualEditors.add(page.getValue());
			} catch (PartInitException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	private T read(String xml) throws XmlException {
		T bean = beanXml.read(xml);
		// Default nested objects are filled in at every read, whether at open or on reading back
		// the source.
		return beanWithDefaults() ? BeanXml.withDefaults(bean) : bean;
	}

	/**
	 * @return the bean's XML
	 */
	String toXml(T bean) {
		return beanXml.write(bean);
	}

	private void setSource(String xml) {
		updatingSource = true;
		try {
			// The finally block resets the flag even when set throws, so later user edits are
			// counted again.
			document.set(xml);
		} finally {
			updatingSource = false;
		}
	}

	void setModelDirty(boolean dirty) {
		modelDirty = dirty;
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public boolean isDirty() {
		return modelDirty || sourceChanged;
	}

	/**
	 * Saves the bean's XML (the checked source when the editor has no visual page) to the repository file, unless the
	 * source breaks the schema or the model is invalid.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The && operators bind first. The save is cancelled when there is no bean and no edit, as
		// with a file that never parsed and was left untouched, or when edited text fails to
		// parse.
		if (beanInput.getBean() == null && !sourceChanged || sourceChanged && !readSource()) {
			monitor.setCanceled(true);
			return;
		}
		if (!isValidModel()) {
			monitor.setCanceled(true);
			return;
		}
		// All pages share the bean, so the first page's XML stands for the model; without visual
		// pages the checked source text is saved as typed.
		String xml = visualEditors.isEmpty() ? document.get() : visualEditors.get(0).getContent();
		try {
			// The XML is parsed once more so that a bean written against the schema is never
			// saved.
			beanXml.read(xml);
		} catch (XmlException e) {
			DialogFactory.openError(getSite().getShell(), Messages.VisualXmlEditor_invalid, e.getMessage());
			monitor.setCanceled(true);
			return;
		}
		if (new RepositoryContentPersitance(getEditorInput(), monitor, out -> out.write(xml.getBytes(StandardCharsets.UTF_8)))
				.saveEditorContent() == RepositoryContentPersitance.SaveResult.SAVED) {
			// After a successful save the source shows what was written, set quietly so it does
			// not mark the editor dirty.
			setSource(xml);
			sourceChanged = false;
			setModelDirty(false);
			visualEditors.forEach(VisualBeanEditor::afterSave);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void close(boolean save) {
		getSite().getShell().getDisplay().asyncExec(() -> getSite().getPage().closeEditor(this, save));
	}

	@Override
	public boolean isAccessible(IEditorInput input) {
		return input instanceof IFileEditorInput || FrontEnd.getDefault().isConnected();
	}
}
