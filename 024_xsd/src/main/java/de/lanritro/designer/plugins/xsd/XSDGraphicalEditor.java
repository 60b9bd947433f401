/*
 * Adapts the inherited multi-page XSD editor to schema files that can live in a server repository
 * as well as in the workspace. On init it names the part after the input and hides the refactor
 * entries in the menu bar and in context menus. It opens on the design page, and it re-initialises
 * the graphical viewer whenever that page becomes active or a save completes. For input that is
 * not a workspace file, doSave first writes the source page's text into the repository file given
 * through setRepositoryFile, then runs the inherited save. createActions fills the GEF action
 * registry with the schema editing actions, each bound to the editor's selection manager.
 */
package de.lanritro.designer.plugins.xsd;

import de.lanritro.designer.plugins.xsd.action.CustomOpenInNewEditor;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.FEEditor;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xsd.ui.internal.adt.actions.AddFieldAction;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.wst.xsd.ui.internal.adt.actions.DeleteAction;
import org.eclipse.wst.xsd.ui.internal.adt.actions.SetInputToGraphView;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDAnyAttributeAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDAnyElementAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDAttributeDeclarationAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDAttributeGroupDefinitionAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDComplexTypeDefinitionAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDElementAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDModelGroupAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDModelGroupDefinitionAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDSchemaDirectiveAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDSimpleTypeDefinitionAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.DeleteXSDConcreteComponentAction;
import org.eclipse.wst.xsd.ui.internal.editor.InternalXSDMultiPageEditor;
import org.eclipse.xsd.XSDCompositor;

public class XSDGraphicalEditor extends InternalXSDMultiPageEditor implements FEEditor {

	/**
	 * Target of the repository write in doSave for non-workspace input. It must be set before such
	 * input is saved, because doSave passes it on unchecked.
	 */
	protected RepositoryFile repositoryFile;

	/**
	 * Holds the fully qualified name of the inherited editor class, as distinct from this editor's
	 * own ID below.
	 */
	public static final String	ORIGINAL_PLUGIN_ID	= "org.eclipse.wst.xsd.ui.internal.editor.InternalXSDMultiPageEditor";

	public static final String ID = "de.lanritro.designer.editor.xsd";
	public static final String NAME = Messages.XsdEditor_name;


	/**
	 * Posts the close to the display thread with asyncExec, so it can be called from any thread
	 * and returns before the editor is closed. The save flag decides whether closeEditor saves
	 * dirty content first.
	 */
	public void close(final boolean save) {
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				getSite().getPage().closeEditor(XSDGraphicalEditor.this, save);
			}
		});
	}

	/**
	 * Returns false only when the input is not a workspace file and the front end has no server
	 * connection. A workspace file opens offline; repository input needs a connection.
	 */
	public boolean isAccessible(IEditorInput input) {
		// der Editor kann nur geöffnet werden, wenn eine Verbindung zum Server un ein Repository geöffnet ist
		if (!(input instanceof IFileEditorInput) && !FrontEnd.getDefault().isConnected()) {
			return false;
		}

		return true;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The inherited init runs first so the part has its site and input before it is renamed.
		// setRepositoryFile may later replace this name with the repository file's name.
		super.init(site, input);
		setPartName(input.getName());
		removeRefactorMenuEntries();
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		// Rebuilding the viewer on every switch to the design page lets edits made in the source
		// page show up in the graph.
		if (DESIGN_PAGE_INDEX == newPageIndex) {
			initializeGraphicalViewer();
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor)  {
		try {
			IEditorInput editorInput = getEditorInput();
			// Workspace file inputs skip the repository write and use only the inherited save.
			if (!(editorInput instanceof IFileEditorInput)) {
				// Es wird direkt der Inhalt des Source-Dokuments gespeichert.
				IDocument document = ((StructuredTextEditor) getEditor(1)).getDocumentProvider()
						.getDocument(getEditorInput());
				// Takes the document of the page at index 1, so that page must be the
				// StructuredTextEditor. Its text is encoded as UTF-8, and the lambda writes
				// exactly these bytes into the stream that RepositoryContentPersitance supplies.
				byte[] data = document.get().getBytes(StandardCharsets.UTF_8.name());

				RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(new RepositoryFileInput(repositoryFile), monitor, os -> os.write(data))
						.saveEditorContent();

				// A cancelled repository save returns at once, skipping both the inherited save
				// and the viewer refresh.
				if (result == RepositoryContentPersitance.SaveResult.CANCEL) {
					return;
				}

			}
			// Reached for workspace input and after any repository save that was not cancelled.
			super.doSave(monitor);
			// grafische Ansicht nach dem Speichern neu initialisieren
			initializeGraphicalViewer();
		} catch (IOException e) {
			// An IOException from the encoding or the repository write is shown and logged, and
			// the rest of the save is skipped.
			handleException(e.getMessage(), e);
		}
	}

	/**
	 * The dialog's first text falls back to the exception message when no message is given, so
	 * both texts can be identical. The exception is always logged after the dialog.
	 */
	private void handleException(String message, Exception e) {
		DialogFactory.openError(getSite().getShell(),
				message != null ? message : e.getMessage(),
				e.getMessage());
		FrontEnd.getDefault().logException(e);
	}

	public void setRepositoryFile(RepositoryFile repositoryFile) {
		this.repositoryFile = repositoryFile;
		// Calls getName on the argument, so repositoryFile must not be null.
		setPartName(repositoryFile.getName());
	}

	@Override
	protected void createPages() {
		super.createPages();
		// Makes the design page, not the inherited default page, the first one the user sees.
		setActivePage(DESIGN_PAGE_INDEX);
	}

	/**
	 * Creates the actions and registers them in the ActionRegistry.
	 */
	protected void createActions() {
		// GEF's ActionRegistry keys actions by their id, so every action added here needs a
		// distinct id or it replaces an earlier one. Each helper binds its actions to
		// getSelectionManager so that they act on the editor's current selection.
		ActionRegistry registry = getActionRegistry();

		addReturnToMainEditorAction(registry);
		addElementDefinitionMenuAction(registry);
		addModelDefinitionMenuAction(registry);
		addTypeDefinitionMenuAction(registry);
		addAttributeDefinitionMenuAction(registry);
		addXsdDirectivesMenuAction(registry);
		addMultiplicityMenu(registry);
	}

	/**
	 * Return to Main XSD Editor Action.
	 * @param registry
	 */
	private void addReturnToMainEditorAction(ActionRegistry registry) {
		BaseSelectionAction action = null;
		// Registered under whatever id SetInputToGraphView sets for itself, since no setId call is
		// made.
		action = new SetInputToGraphView(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);
	}

	private void addModelDefinitionMenuAction(ActionRegistry registry) {
		BaseSelectionAction action = null;

		action = new AddXSDModelGroupDefinitionAction(this, false);
		// The false flag builds the plain model group definition action. Its class name becomes
		// the id, which keeps it apart from the reference variant below.
		action.setId(AddXSDModelGroupDefinitionAction.class.getSimpleName()); // Erzeugen +
		// Registrieren
		// in action
		// registry
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		action = new AddXSDModelGroupDefinitionAction(this, true);
		// The same class with true builds the reference variant. Without this separate id it would
		// take the registry slot of the action above.
		action.setId("AddXSDModelGroupDefinitionRefAction"); // Erzeugen
		// +
		// Registrieren
		// in
		// action
		// registry

		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);
	}

	/**
	 * Element Definitions Menu Action.
	 * @param registry
	 */
	private void addElementDefinitionMenuAction(ActionRegistry registry) {
		BaseSelectionAction action = null;

		// add field action
		action = new AddFieldAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// delete element action
		action = new DeleteAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add element action
		action = new AddXSDElementAction(this, AddXSDElementAction.ID, "Add Element", false);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add element ref action
		action = new AddXSDElementAction(this, AddXSDElementAction.REF_ID, "Add Element Ref", true);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add model group action
		action = new AddXSDModelGroupAction(this, XSDCompositor.SEQUENCE_LITERAL, AddXSDModelGroupAction.SEQUENCE_ID);
		// The three model group actions differ only in compositor and id: sequence, choice and
		// all.
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		action = new AddXSDModelGroupAction(this, XSDCompositor.CHOICE_LITERAL, AddXSDModelGroupAction.CHOICE_ID);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		action = new AddXSDModelGroupAction(this, XSDCompositor.ALL_LITERAL, AddXSDModelGroupAction.ALL_ID);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

	}

	/**
	 * Attribute Definition Menu Action.
	 * @param registry
	 */
	private void addAttributeDefinitionMenuAction(ActionRegistry registry) {
		BaseSelectionAction action = null;

		// add attr action
		action = new AddXSDAttributeDeclarationAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add attr ref action
		action = new AddXSDAttributeDeclarationAction(this, AddXSDAttributeDeclarationAction.REF_ID, "Add Attribute Ref", true);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// open in new editor
		action = new CustomOpenInNewEditor(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add attr group action
		action = new AddXSDAttributeGroupDefinitionAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add attr group ref action
		action = new AddXSDAttributeGroupDefinitionAction(this, AddXSDAttributeGroupDefinitionAction.REF_ID);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// delete component action
		action = new DeleteXSDConcreteComponentAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add any elements action
		action = new AddXSDAnyElementAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add any attr action
		action = new AddXSDAnyAttributeAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);
	}

	/**
	 * Type Definition Menu Action.
	 * @param registry
	 */
	private void addTypeDefinitionMenuAction(ActionRegistry registry) {
		BaseSelectionAction action = null;

		// complex type item
		action = new AddXSDComplexTypeDefinitionAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// simple type item
		action = new AddXSDSimpleTypeDefinitionAction(this);
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);
	}

	/**
	 * XSD Directives Menu Action.
	 * @param registry
	 */
	private void addXsdDirectivesMenuAction(ActionRegistry registry) {
		BaseSelectionAction action = null;

		// add include item
		action = new AddXSDSchemaDirectiveAction(this, AddXSDSchemaDirectiveAction.INCLUDE_ID, "Add Include");
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add import item
		action = new AddXSDSchemaDirectiveAction(this, AddXSDSchemaDirectiveAction.IMPORT_ID, "Add Import");
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);

		// add redefine item
		action = new AddXSDSchemaDirectiveAction(this, AddXSDSchemaDirectiveAction.REDEFINE_ID, "Add Redefine");
		action.setSelectionProvider(getSelectionManager());
		registry.registerAction(action);
	}

	/**
	 * Runs on every init, so each newly opened editor hides the refactor entries again.
	 */
	private void removeRefactorMenuEntries() {
		 removeRefactorFromToolbarMenu();
		 removeRefactorFromContextMenu();
	}

	private void removeRefactorFromToolbarMenu() {
		// Casts the active window to the internal WorkbenchWindow class to reach its menu bar
		// manager. Any top-level item with the id "refactorMenuId" is hidden rather than removed.
		IContributionItem[] items = ((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getMenuBarManager().getItems();
		for (IContributionItem item: items) {
			if ("refactorMenuId".equals(item.getId())) {
				item.setVisible(false);
			}
		}
	}

    private void removeRefactorFromContextMenu() {
        try {
            // removeExtensionPoint needs the registry's private master token, so it is read by
            // reflection from the ExtensionRegistry field. The popupMenus extension point is then
            // removed from the platform-wide registry and the menu service is disposed, which
            // affects every part, not only this editor.
            Field masterTokenField = ExtensionRegistry.class.getDeclaredField("masterToken");
            masterTokenField.setAccessible(true);
            Object masterToken = masterTokenField.get(Platform.getExtensionRegistry());
            Platform.getExtensionRegistry()
            .removeExtensionPoint(Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.ui.popupMenus"), masterToken);

            ((IMenuService) PlatformUI.getWorkbench().getService(IMenuService.class)).dispose();
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
            // Reflection failures are reported and logged, and init goes on with the context menu
            // unchanged.
            handleException(e.getMessage(), e);
        }
	}

}
