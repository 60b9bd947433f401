/*
 * The workbench calls makeActions before fillMenuBar. The first method creates and registers the
 * actions and keeps the window, which the second uses for the perspective list. Registering lets
 * the advisor dispose the actions with the window and makes their key bindings work.
 */
package de.lanritro.x4frontend.application;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

import de.lanritro.x4frontend.Messages;

/**
 * The designer's menus: File (Save, Exit), Edit (Undo, Redo, Cut, Copy, Paste, Delete, Select All), Window (Open
 * Perspective) and Help (About), as the workbench offers them; the editors' global action handlers serve the Edit
 * entries and their keys.
 */
public class DesignerActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction save;
	private IWorkbenchAction quit;
	private IWorkbenchAction about;
	private final List<IWorkbenchAction> editActions = new ArrayList<>();
	/**
	 * Kept from makeActions so that fillMenuBar can build the perspective short list for this
	 * window.
	 */
	private IWorkbenchWindow window;

	public DesignerActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow workbenchWindow) {
		window = workbenchWindow;
		save = ActionFactory.SAVE.create(window);
		register(save);
		quit = ActionFactory.QUIT.create(window);
		register(quit);
		about = ActionFactory.ABOUT.create(window);
		register(about);
		// The order of this list is the order of the entries in the Edit menu.
		for (ActionFactory factory : List.of(ActionFactory.UNDO, ActionFactory.REDO, ActionFactory.CUT, ActionFactory.COPY,
				ActionFactory.PASTE, ActionFactory.DELETE, ActionFactory.SELECT_ALL)) {
			IWorkbenchAction action = factory.create(window);
			// These workbench edit actions act only when the active part supplies a handler for
			// their id; for example, the process editor's copy action uses ActionFactory.COPY's
			// id.
			register(action);
			editActions.add(action);
		}
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager file = new MenuManager(Messages.Menu_file, IWorkbenchActionConstants.M_FILE);
		// Named groups are the standard slots where contributions from other bundles attach;
		// removing them leaves those contributions nowhere to go.
		file.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		file.add(save);
		file.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		file.add(quit);
		menuBar.add(file);
		MenuManager edit = new MenuManager(Messages.Menu_edit, IWorkbenchActionConstants.M_EDIT);
		edit.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
		editActions.forEach(edit::add);
		// the text editors' Find/Replace goes here
		edit.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));
		edit.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(edit);
		// A top-level additions group lets contributed menus appear between Edit and Window.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager windowMenu = new MenuManager(Messages.Menu_window, IWorkbenchActionConstants.M_WINDOW);
		MenuManager perspectives = new MenuManager(Messages.Menu_openPerspective, "openPerspective"); //$NON-NLS-1$
		// The short list shows the perspectives offered for this window.
		perspectives.add(ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window));
		windowMenu.add(perspectives);
		menuBar.add(windowMenu);

		MenuManager help = new MenuManager(Messages.Menu_help, IWorkbenchActionConstants.M_HELP);
		help.add(about);
		menuBar.add(help);
	}
}
