// Missing class of the first commit, written from its callers in 022_webservice.
package de.lanritro.designer.plugins.webservice.contextmenu.menueActions;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Base of the configuration tree's menu actions: a label and an optional icon. It also serves an action delegate
 * subclass, whose run(IAction) runs the action itself.
 */
public abstract class BaseRestElementAction extends Action
{

	/**
	 * @param icon the menu icon, or null for none
	 */
	protected BaseRestElementAction(final String label, final Icons icon)
	{
		// The label becomes the menu text.
		super(label);
		if (icon != null)
		{
			// Without an icon the action keeps no image descriptor.
			setImageDescriptor(icon.getImageDescriptor());
		}
	}


	/**
	 * Lets an action delegate subclass pass run(IAction) on to the Action's own run(); the IAction
	 * argument is not used.
	 */
	public void run(final IAction action)
	{
		run();
	}


	/**
	 * The actions read the editor's selection when they run, so a selection change needs nothing here.
	 */
	public void selectionChanged(final IAction action, final ISelection selection)
	{
	}
}
