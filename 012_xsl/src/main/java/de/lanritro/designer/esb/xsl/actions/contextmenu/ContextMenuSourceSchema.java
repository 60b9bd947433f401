/*
 * Builds the popup menu of the source tree viewer and fills it again from the current selection
 * each time it opens.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.designer.esb.xsl.actions.AssignSchemaMenu;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class ContextMenuSourceSchema
{
	public void create(final Control parent, final SearchableTreeViewer viewer)
	{
		// The listener turns on setRemoveAllWhenShown only after the first hide, so the first show
		// fills an empty manager; from then on, JFace clears the items before each show, so
		// entries do not pile up.
		MenuManager menuManager = new MenuManager("#PopupMenu"); 
		menuManager.addMenuListener(new IMenuListener2()
		{
		    @Override
			public void menuAboutToHide(IMenuManager manager)
            {
		        menuManager.setRemoveAllWhenShown(true);
            }

			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				// The selection must be an IStructuredSelection of Node objects.
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				if (selection.getFirstElement() != null)
				{
		            Node firstElement = (Node) selection.getFirstElement();
					// Expand and Collapse are offered only when the tree item found for the first
					// node has children; find must not return null for a selected node.
					if( viewer.find(firstElement).getItemCount() != 0)
					{
			            menuManager.add(new ExpandCollapse(viewer, ExpandCollapse.EXPAND, firstElement));
						menuManager.add(new ExpandCollapse(viewer, ExpandCollapse.COLLAPSE, firstElement));
					}
		            // Copying an XPath is offered only when exactly one node is selected.
		            boolean multiSelection = selection.size() > 1;
		            if (!multiSelection)
		            {
		                menuManager.add(new CopyXPathForElement(viewer,firstElement));
		            }
				}
				
				// Assign is always offered, even with an empty selection; Remove is added only
				// when the input, which must be a Document, has a root element.
				menuManager.add(new Separator());
	            AssignSchemaMenu assign = new AssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true, true);
	            menuManager.add(assign);
	
	            if (((Document) viewer.getInput()).getRootElement() != null)
	            {
	                AssignSchemaMenu remove = new AssignSchemaMenu(viewer, Constants.REMOVE_SCHEMA, true, true);
	                menuManager.add(remove);
	            }
			}
		});
		Menu menu = menuManager.createContextMenu(parent);
		parent.setMenu(menu);
	}
	
    
}
