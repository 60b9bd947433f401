/*
 * Adds a stylesheet parameter for a placeholder chosen by the user. run() climbs from the selected
 * node to its enclosing Stylesheet and lets an X4PlaceholderDialog pick a placeholder for that
 * stylesheet. It then creates a Param whose name attribute is the placeholder, and places it next
 * to the existing parameters or ahead of the first template.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Param;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;
import de.lanritro.designer.esb.xsl.ui.dialog.X4PlaceholderDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AddX4Placeholder extends BaseAction implements IEditorActionDelegate 
{
	public void setActiveEditor(IAction action, IEditorPart targetEditor) 
	{
		
	}

	@Override
	public void run() 
	{
		if(getSelection().size() == 1)
		{
			Node stylesheetNode = getStylesheetNode((Node)getSelection().getFirstElement());

			Shell shell = Display.getCurrent().getActiveShell();
			X4PlaceholderDialog dialog = new X4PlaceholderDialog(shell, stylesheetNode);
			if(dialog.open() == org.eclipse.jface.dialogs.Dialog.OK)
			{
				Param param = new Param();
				param.setAttributeValue(Constants.NAME, dialog.getPlaceholder());

				// With children Param a, Param b and Template t, the new Param goes after b. With
				// children x, Template t1 and Template t2, it goes before t1. With no Param or
				// Template child, it goes ON the stylesheet itself.
				if(stylesheetNode.getChildren().stream().anyMatch(Param.class::isInstance))
				{
					// A reduce that keeps the second of each pair yields the last Param in child
					// order.
					Node lastParamNode = (Node) stylesheetNode.getChildren().stream().filter(Param.class::isInstance).reduce((first, second) -> second).get();					
					Executor.executeWithHistory(new InsertNode(lastParamNode, param, Location.AFTER));
				}
				else if(stylesheetNode.getChildren().stream().anyMatch(Template.class::isInstance))
				{
					Node firstTemplateNode = (Node) stylesheetNode.getChildren().stream().filter(Template.class::isInstance).findFirst().get();
					Executor.executeWithHistory(new InsertNode(firstTemplateNode, param, Location.BEFORE));
				}
				else
				{
					Executor.executeWithHistory(new InsertNode(stylesheetNode, param, Location.ON));
				}
			}
		}
	}

	/**
	 * Walks up the parent chain, starting with n itself, and returns the first Stylesheet found,
	 * or null when the root is reached without one.
	 */
	private Stylesheet getStylesheetNode(Node n)
	{
		if(n instanceof Stylesheet)
			return (Stylesheet) n;
		else if(n.getParent() != null)
			return getStylesheetNode(n.getParent());
		else
		{
			return null;
		}
	}
}
