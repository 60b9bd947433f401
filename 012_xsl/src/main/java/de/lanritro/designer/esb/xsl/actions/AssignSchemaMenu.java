package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.XSLTEditor;
import de.lanritro.designer.esb.xsl.actions.contextmenu.Constants;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;

import java.net.MalformedURLException;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Action for the assignment of a XML schema to the input/output of the
 * transformation. It can load its own scheme-file or remove one if existing.
 * 
 */
public class AssignSchemaMenu extends SelectionProviderAction {
	/*
	 * File is inside the repository? Otherwise outer from filesystem?
	 */
	private boolean repositoryFile;

	protected String actionType;

	protected SearchableTreeViewer viewer;

	/*
	 * Name for this action.
	 */
	private String name;

	/**
	 * Constructor using actiontype, enabled-flag AND repository flag.
	 * 
	 * repository flag say where the file comes from.
	 */
	public AssignSchemaMenu(SearchableTreeViewer viewer, String itemType, boolean enabled, boolean repository) {
		this(viewer, itemType, enabled, null);
		// The delegated constructor leaves the flag false, so it is set afterwards.
		this.repositoryFile = repository;
	}

	/**
	 * Constructor using actiontype and enabled-flag - this one is used in the
	 * majority of cases.
	 * 
	 * @param viewer
	 *            given treeviewer
	 * @param itemType
	 *            removal of schema OR set of your own schema (file from
	 *            filesystem)
	 * @param enabled
	 *            flag if action is set as enabled ("greyed" in contextmenu)
	 */
	public AssignSchemaMenu(SearchableTreeViewer viewer, String itemType, boolean enabled) {
		this(viewer, itemType, enabled, null);
	}

	/**
	 * private constructor for initalizing the instance.
	 * 
	 * Depending on itemType (remove or specific file) the image will be set.
	 * 
	 * @param viewer
	 *            given treeviewer
	 * @param itemType
	 *            removal of schema OR set of your own schema (file from
	 *            filesystem)
	 * @param enabled
	 *            flag if action is set as enabled ("greyed" in contextmenu)
	 * @param name
	 *            name for action
	 */
	private AssignSchemaMenu(SearchableTreeViewer viewer, String itemType, boolean enabled, String name) {
		super(viewer, itemType);
		this.viewer = viewer;
		actionType = itemType;
		setEnabled(enabled);
		this.name = name;
		// Item types other than assign or remove get no image.
		if (itemType.equals(Constants.ASSIGN_SCHEMA)) {
			setImageDescriptor(Icons.FOLDER.getImageDescriptor());
		}
		else if (itemType.equals(Constants.REMOVE_SCHEMA)) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_DELETE"));
		}
		
	}

	/**
	 * Run this action.
	 * 
	 * Depending on removal of schema - OR - assignment of own one via FilePath.
	 */
	@Override
	public void run() {
		// The viewer input is expected to be a Document.
		Document doc = (Document) viewer.getInput();
		// get the active editor for distinguishing between XSLTEditor AND normal files
		IEditorPart editor = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			// now get the appropriate file
		if (actionType.equals(Constants.REMOVE_SCHEMA)) {
			// asyncExec runs the assignment on the UI thread after this handler returns.
			Display.getCurrent().asyncExec(new AssignSchema(doc, null));
		} else if (editor instanceof XSLTEditor && editor.getEditorInput() instanceof IFileEditorInput){
			// A name preset through setName skips the workspace dialog. A chosen name is kept and
			// reused on later runs.
			if (name == null) {
				name = ActionHelper.chooseFileFromWorkspace(CommonMessages.AssignSchemaMenu_Title, CommonMessages.AssignSchemaMenu_Message);
			}
			// only if we have got a valid schemafile we assign this
			if (name != null) {
				Display.getCurrent().asyncExec(new AssignSchema(doc, name));
			}
		} else {
		

			// Other editors pick a repository file, and its URL string becomes the schema path.
			FileSelectionDialog fsd = new FileSelectionDialog(viewer.getControl().getShell(), true);
			fsd.open();

			if (fsd.getReturnCode() == Window.OK) {
				try {
					name = new RepositoryFileStore(fsd.getSelectedFile()).toURI().toURL().toString();
				} catch (MalformedURLException e) {
					// The checked exception is rethrown unchecked.
					throw new RuntimeException(e);
				}

				Display.getCurrent().asyncExec(new AssignSchema(doc, name));
			}
		}
	}

	/**
	 * Getter for name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter for name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This comes from the design: The enabling of this action depends on
	 * writeable input. If this there isn't the action must be disabled
	 * (greyed).
	 * 
	 * @return if enabled (depending on viewer)
	 */
	@Override
	public boolean isEnabled() {
		// The enabled state always follows the viewer's editability, whatever flag was passed at
		// construction.
		return viewer.isEditable();
	}
}
