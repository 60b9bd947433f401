// Stand-in for WST's InternalXSDMultiPageEditor, which is not on Maven Central: a design page showing the schema's EMF XSD model as a tree, changed by the registered actions, and a StructuredTextEditor source page that follows the model.
package org.eclipse.wst.xsd.ui.internal.editor;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ContentHandler;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.eclipse.emf.ecore.resource.impl.URIHandlerImpl;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xsd.ui.internal.adapters.XSDBaseAdapter;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.wst.xsd.ui.internal.adt.actions.DeleteAction;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDImportImpl;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.util.XSDParser;

/**
 * An XSD editor of two pages. The design page ({@link #DESIGN_PAGE_INDEX}) reads the source page's schema into the
 * EMF XSD model and shows it as a tree; its context menu offers the enabled actions of {@link #getActionRegistry()}
 * (each label once, sorted), which read the tree's selection through {@link #getSelectionManager()}; a double click (or F2) renames a component
 * (elements and attributes as "name : type") or sets a directive's schema location. Every change of the model is
 * written into the source page, which keeps its text outside the schema element. The source page (1) edits the text;
 * the design page reads it again in {@link #initializeGraphicalViewer()}. Imported schemas are read through their URLs.
 */
public class InternalXSDMultiPageEditor extends MultiPageEditorPart {

	public static final int DESIGN_PAGE_INDEX = 0;

	/** The start of a document's root element. */
	private static final Pattern ROOT_START = Pattern.compile("<[^?!]"); //$NON-NLS-1$
	private static final String[] MULTIPLICITIES = { "0..1", "0..*", "1..1", "1..*" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private ActionRegistry actionRegistry;
	private final SelectionManager selectionManager = new SelectionManager();
	private TreeViewer tree;
	private XSDSchema schema;
	/** The schema element's text as last read or written, so that notifications that change nothing leave the source alone. */
	private String schemaText;
	private boolean updatePending;

	@Override
	protected void createPages() {
		// The design page is a JFace tree of the schema's components in this stub, while WST's
		// design page is a GEF graphical viewer.
		tree = new TreeViewer(getContainer(), SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setContentProvider(new ComponentContentProvider());
		tree.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof XSDBaseAdapter ? ((XSDBaseAdapter) element).getText() : String.valueOf(element);
			}
		});
		enableEditing();
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(manager -> {
			Map<String, IAction> enabled = new TreeMap<>();
			for (Iterator<?> actions = getActionRegistry().getActions(); actions.hasNext();) {
				IAction action = (IAction) actions.next();
				if (action.isEnabled()) {
					enabled.putIfAbsent(action.getText(), action);
				}
			}
			enabled.values().forEach(manager::add);
		});
		tree.getControl().setMenu(menu.createContextMenu(tree.getControl()));
		tree.getControl().addKeyListener(KeyListener.keyPressedAdapter(event -> {
			IAction delete = getActionRegistry().getAction(DeleteAction.ID);
			if (event.keyCode == SWT.DEL && delete != null && delete.isEnabled()) {
				delete.run();
			}
		}));
		setPageText(addPage(tree.getControl()), "Design"); //$NON-NLS-1$
		try {
			setPageText(addPage(new StructuredTextEditor(), getEditorInput()), "Source"); //$NON-NLS-1$
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(), getPartName(), null, e.getStatus());
		}
		// createActions registers nothing in this stub, unlike WST's editor, which registers its
		// add, delete and other design actions itself; here a subclass must register them, or the
		// context menu stays empty.
		createActions();
		initializeGraphicalViewer();
	}

	/** Renames the selected component in the tree, or sets a directive's location. */
	private void enableEditing() {
		tree.setColumnProperties(new String[] { "name" }); //$NON-NLS-1$
		tree.setCellEditors(new TextCellEditor[] { new TextCellEditor(tree.getTree()) });
		tree.setCellModifier(new ICellModifier() {
			@Override
			public boolean canModify(Object element, String property) {
				XSDConcreteComponent c = element instanceof XSDBaseAdapter ? (XSDConcreteComponent) ((XSDBaseAdapter) element).getTarget() : null;
				return c instanceof XSDSchemaDirective || c instanceof XSDNamedComponent && ((XSDNamedComponent) c).getName() != null;
			}

			@Override
			public Object getValue(Object element, String property) {
				XSDConcreteComponent c = (XSDConcreteComponent) ((XSDBaseAdapter) element).getTarget();
				if (c instanceof XSDSchemaDirective) {
					return ((XSDSchemaDirective) c).getSchemaLocation() == null ? "" : ((XSDSchemaDirective) c).getSchemaLocation(); //$NON-NLS-1$
				}
				XSDTypeDefinition type = c instanceof XSDElementDeclaration ? ((XSDElementDeclaration) c).getTypeDefinition()
						: c instanceof XSDAttributeDeclaration ? ((XSDAttributeDeclaration) c).getTypeDefinition() : null;
				return ((XSDNamedComponent) c).getName() + (type == null || type.getName() == null ? "" : " : " + type.getQName(c)); //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void modify(Object element, String property, Object value) {
				change((XSDConcreteComponent) ((XSDBaseAdapter) ((Item) element).getData()).getTarget(), ((String) value).trim());
			}
		});
		TreeViewerEditor.create(tree, new ColumnViewerEditorActivationStrategy(tree) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
						|| event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2;
			}
		}, ColumnViewerEditor.DEFAULT);
	}

	/** Sets a directive's location (and an import's namespace from its schema), or a component's name and type. */
	private static void change(XSDConcreteComponent component, String value) {
		if (component instanceof XSDSchemaDirective) {
			((XSDSchemaDirective) component).setSchemaLocation(value);
			if (component instanceof XSDImport && ((XSDImportImpl) component).importSchema() != null) {
				((XSDImport) component).setNamespace(((XSDImport) component).getResolvedSchema().getTargetNamespace());
			}
			return;
		}
		String[] nameAndType = value.split("\\s*:\\s+|\\s+:\\s*", 2); //$NON-NLS-1$
		((XSDNamedComponent) component).setName(nameAndType[0]);
		if (nameAndType.length > 1) {
			String[] prefixAndName = nameAndType[1].split(":", 2); //$NON-NLS-1$
			String namespace = component.getSchema().getQNamePrefixToNamespaceMap().get(prefixAndName.length > 1 ? prefixAndName[0] : null);
			String name = prefixAndName[prefixAndName.length - 1];
			if (component instanceof XSDElementDeclaration) {
				((XSDElementDeclaration) component).setAnonymousTypeDefinition(null);
				((XSDElementDeclaration) component).setTypeDefinition(component.resolveTypeDefinition(namespace, name));
			} else if (component instanceof XSDAttributeDeclaration) {
				((XSDAttributeDeclaration) component).setAnonymousTypeDefinition(null);
				((XSDAttributeDeclaration) component).setTypeDefinition(component.resolveSimpleTypeDefinition(namespace, name));
			}
		}
	}

	/**
	 * Registers the design page's actions in {@link #getActionRegistry()}: a subclass registers its own.
	 */
	protected void createActions() {
	}

	/**
	 * Registers the actions that set how often the selected particle may occur: 0..1, 0..*, 1..1 and 1..*.
	 */
	protected void addMultiplicityMenu(ActionRegistry registry) {
		for (String multiplicity : MULTIPLICITIES) {
			SetMultiplicityAction action = new SetMultiplicityAction(this, multiplicity);
			action.setSelectionProvider(getSelectionManager());
			registry.registerAction(action);
		}
	}

	public ActionRegistry getActionRegistry() {
		if (actionRegistry == null) {
			actionRegistry = new ActionRegistry();
		}
		return actionRegistry;
	}

	/**
	 * @return the selection of the design tree
	 */
	public ISelectionProvider getSelectionManager() {
		return selectionManager;
	}

	/**
	 * Reads the source page's schema into the model and shows it on the design page, or shows why it can't be read.
	 */
	protected void initializeGraphicalViewer() {
		XSDParser parser = new XSDParser(null);
		parser.parseString(getDocument().get());
		schema = parser.getSchema();
		if (schema == null || schema.getElement() == null) {
			schema = null;
			tree.setInput(parser.getDiagnostics().isEmpty() ? "No schema" : parser.getDiagnostics().iterator().next().getMessage()); //$NON-NLS-1$
			return;
		}
		ResourceSet resources = XSDSchemaImpl.createResourceSet();
		resources.setURIConverter(new ExtensibleURIConverterImpl(Collections.singletonList(new URIHandlerImpl()),
				ContentHandler.Registry.INSTANCE.contentHandlers()));
		Resource resource = resources.createResource(URI.createURI(getLocation()));
		resource.getContents().add(schema);
		schema.setSchemaLocation(resource.getURI().toString());
		schemaText = serialize(schema);
		schema.eAdapters().add(new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if (!notification.isTouch() && !updatePending) {
					updatePending = true;
					tree.getControl().getDisplay().asyncExec(InternalXSDMultiPageEditor.this::modelChanged);
				}
			}
		});
		tree.setInput(schema);
		tree.expandToLevel(2);
	}

	/** Shows a change of the model on the design page and writes the schema's new text into the source page. */
	private void modelChanged() {
		updatePending = false;
		if (schema == null || tree.getControl().isDisposed()) {
			return;
		}
		tree.refresh();
		String root = serialize(schema);
		if (root.equals(schemaText)) {
			return;
		}
		schemaText = root;
		IDocument document = getDocument();
		String old = document.get();
		Matcher rootStart = ROOT_START.matcher(old);
		String text = rootStart.find() ? old.substring(0, rootStart.start()) + root + old.substring(old.lastIndexOf('>') + 1) : root;
		int start = 0;
		while (start < old.length() && start < text.length() && old.charAt(start) == text.charAt(start)) {
			start++;
		}
		int end = 0;
		while (end < old.length() - start && end < text.length() - start
				&& old.charAt(old.length() - 1 - end) == text.charAt(text.length() - 1 - end)) {
			end++;
		}
		try {
			document.replace(start, old.length() - start - end, text.substring(start, text.length() - end));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the text of the schema element, as its DOM holds it */
	private static String serialize(XSDSchema schema) {
		StringWriter out = new StringWriter();
		try {
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(schema.getElement()), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	private IDocument getDocument() {
		return ((StructuredTextEditor) getEditor(1)).getDocumentProvider().getDocument(getEditorInput());
	}

	/** @return the location of the editor's schema, against which relative schema locations are resolved */
	private String getLocation() {
		IEditorInput input = getEditorInput();
		try {
			return input instanceof IURIEditorInput ? ((IURIEditorInput) input).getURI().toString()
					: ((IStorageEditorInput) input).getStorage().getFullPath().toString();
		} catch (CoreException e) {
			return input.getName();
		}
	}

	/**
	 * Saves the source page.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		getEditor(1).doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		getEditor(1).doSaveAs();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * @return the design tree for TreeViewer, else the editor's adapters
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == TreeViewer.class ? adapter.cast(tree) : super.getAdapter(adapter);
	}

	/** The selection of the design tree, kept here while there is no tree. */
	private final class SelectionManager implements ISelectionProvider {

		private ISelection selection = StructuredSelection.EMPTY;

		@Override
		public ISelection getSelection() {
			return tree == null ? selection : tree.getSelection();
		}

		@Override
		public void setSelection(ISelection selection) {
			if (tree == null) {
				this.selection = selection;
			} else {
				tree.setSelection(selection, true);
			}
		}

		/**
		 * Listeners are dropped in this stub, while WST's selection manager tells its listeners of
		 * every change of the selection.
		 */
		@Override
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			// the actions read the selection when they run
		}

		@Override
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}
	}

	/** The nodes of the schema's components; the input is the root component, or a text telling why there is none. */
	private static final class ComponentContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object input) {
			return new Object[] { input instanceof XSDConcreteComponent ? XSDBaseAdapter.adapt((XSDConcreteComponent) input) : input };
		}

		@Override
		public Object[] getChildren(Object parent) {
			return parent instanceof XSDBaseAdapter ? ((XSDBaseAdapter) parent).getChildren() : new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return element instanceof XSDBaseAdapter ? ((XSDBaseAdapter) element).getParent() : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}

	/** Sets how often the selected particle's term may occur. */
	private static final class SetMultiplicityAction extends BaseSelectionAction {

		private final int min;
		private final int max;

		SetMultiplicityAction(InternalXSDMultiPageEditor editor, String multiplicity) {
			super(editor);
			setId("SetMultiplicity " + multiplicity); //$NON-NLS-1$
			setText("Set Multiplicity " + multiplicity); //$NON-NLS-1$
			min = multiplicity.charAt(0) - '0';
			max = multiplicity.endsWith("*") ? XSDParticle.UNBOUNDED : 1; //$NON-NLS-1$
		}

		@Override
		protected boolean calculateEnabled() {
			return getTarget() != null && getTarget().getContainer() instanceof XSDParticle;
		}

		@Override
		public void run() {
			XSDParticle particle = (XSDParticle) getTarget().getContainer();
			if (min == 1) {
				particle.unsetMinOccurs();
			} else {
				particle.setMinOccurs(min);
			}
			if (max == 1) {
				particle.unsetMaxOccurs();
			} else {
				particle.setMaxOccurs(max);
			}
		}
	}
}
