/*
 * Builds the popup menu of the editable target tree and rebuilds it from the selection each time
 * it opens. The entries depend on selection size, on whether nodes are virtual, and on the model
 * type of the first node. Schema, undo/redo, clipboard and delete entries follow for any non-empty
 * selection. After showing, an asynchronous step makes the first item the bold default when it is
 * an edit-style entry. The helper methods add the schema, edit/rename and insert groups.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.AssignSchemaMenu;
import de.lanritro.designer.esb.xsl.editors.XSLTActionBarContributor;
import de.lanritro.designer.esb.xsl.model.Type;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.LeafNode;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.ValueOf;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ContextMenuTargetSchema
{

    boolean isAllVirtualNodesInSelection;

	public ContextMenuTargetSchema()
    {
    }
	
	public void create(final SearchableTreeViewer viewer)
	{
        // Same rebuild scheme as the source menu: removal of all items before each show is
        // switched on only after the first hide.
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
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				
					// With an empty selection no entries are added, and the asynchronous step
					// below finds no items and returns.
					if (!selection.isEmpty())
					{
						boolean multiSelection = selection.size() > 1;
						boolean isVirtualNodeInSelection = false;
			            // Each selected object is cast to Node; the flag becomes true as soon as
			            // any one of them is virtual.
			            for (Object element: selection.toArray())
                        {
						  if(((Node)element).isVirtual()) isVirtualNodeInSelection = true;  
                        }
						
			            Node firstElement = (Node) selection.getFirstElement();
						if (!multiSelection)
						{
							// For a single node: a virtual node gets Add here; an XslElement with
							// non-empty internal attributes gets Edit XPath. A non-virtual
							// LeafNode other than ValueOf or CopyOf gets Edit, and a non-virtual
							// Element other than Stylesheet gets Rename. For example, a
							// non-virtual Stylesheet gets neither Edit nor Rename.
							if (firstElement.isVirtual())
							{
						        menuManager.add(new Edit(viewer, Edit.ADD_HERE));
							}
                            
                            if (firstElement instanceof XslElement && !((XslElement)firstElement).getInternalAtts().isEmpty())
                            {
                                menuManager.add(new Edit(viewer, Edit.EDIT_XPATH));
                            }
                            
                            if (!firstElement.isVirtual())
                            {
                                // The LeafNode test comes first, so a node that is both a LeafNode
                                // and an Element gets Edit, not Rename.
                                if (firstElement instanceof LeafNode && !(firstElement instanceof ValueOf) && !(firstElement instanceof CopyOf))
                                {
                                    addEditAndRenameToMenu(viewer, menuManager, Edit.EDIT);
                                }
                                else if (firstElement instanceof Element && !(firstElement instanceof Stylesheet))
                                {
                                    addEditAndRenameToMenu(viewer, menuManager, Edit.RENAME);
                                }
                            }

                            menuManager.add(new Separator());
	                        // Elements and XslElements get the full insert set, an Attribute gets
	                        // only another attribute, a Namespace only another namespace, and any
	                        // other type gets no insert entry.
	                        if (firstElement instanceof XslElement || firstElement instanceof Element)
	                        {
	                            addAddElementsMenu(viewer, menuManager);
	                        }
	                        else if (firstElement instanceof Attribute)
	                        {
	                            menuManager.add(new Insert(viewer, Type.ATTRIBUTE));
	                        }
	                        else if (firstElement instanceof Namespace)
	                        {
	                            menuManager.add(new Insert(viewer, Type.NAMESPACE));
	                        }

                            // Add parent is not offered for a Stylesheet or a Template.
                            if (!(firstElement instanceof Stylesheet) && !(firstElement instanceof Template))
                            {
                                menuManager.add(new AddParent(viewer));
                            }
						}
						else
						{
							// For several nodes, Add here appears if at least one is virtual. Add
							// parent also requires that the first node's parent is not a Doc and
							// that the viewer reports a continual selection.
							if( isVirtualNodeInSelection)
                            {
					            menuManager.add(new Edit(viewer, Edit.ADD_HERE));
                            }

							if (!isAllVirtualNodesInSelection && 
                                !(firstElement.getParent() instanceof Doc) && viewer.isContinualSelection())
                            {
                                menuManager.add(new AddParent(viewer));
                            }
						}

                        // The entries from here on are appended for any non-empty selection; undo,
                        // redo, cut, copy, paste and delete are the shared static action instances
                        // of XSLTActionBarContributor.
                        addAssignAndRemoveSchemaToMenu(viewer, menuManager);
                        
                        menuManager.add(new Separator());
						menuManager.add(XSLTActionBarContributor.undo);
						menuManager.add(XSLTActionBarContributor.redo);
                        
						menuManager.add(new Separator());
						menuManager.add(XSLTActionBarContributor.cutAction);
						menuManager.add(XSLTActionBarContributor.copyAction);
						menuManager.add(XSLTActionBarContributor.pasteAction);
                        
						menuManager.add(new Separator());
						menuManager.add(XSLTActionBarContributor.deleteAction);

						if( selection.size() == 1 && viewer.find(firstElement).getItemCount() != 0)
                        {
                        }
						else
						{
							Object[] items = selection.toArray();
							List<Node> trees = ViewAs.independantBranchRootsIncludingStylesheet(Arrays.copyOf(items, items.length,
							        Node[].class));
							trees.size();	            
	                     }
	                }
                    
		            // The menu is captured in a final local for the runnable, which runs after
		            // menuAboutToShow returns and the items exist as SWT MenuItems. For example,
		            // with a single virtual node selected, the first item is Add here, and it
		            // becomes the default item.
		            final Menu menu = menuManager.getMenu(); // save variable for late binding from within the inner class asynchron call
		            // set the Default menu on top the default is bold 
		            Display.getCurrent().asyncExec(new Runnable() 
		            {
		               @Override
					public void run()
		               {
		                 // An empty menu, such as the one for an empty selection, has no item to
		                 // make default.
		                 if (menu.getItemCount() == 0) return;
		                 MenuItem item = menu.getItem(0);
				         if( item.getText().startsWith(Edit.EDIT_XPATH) || 
				             item.getText().startsWith(Edit.EDIT) ||
				             item.getText().startsWith(Edit.ADD_HERE) ||
				             item.getText().startsWith(Edit.RENAME)
                           )                                                                 menu.setDefaultItem(item);
		               }
		            });
                 }
	        });
		// The menu is attached to the viewer's own control, unlike the source menu, which takes a
		// separate parent control.
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

	/**
	 * Assign is always added with the virtual-node label; Remove is added only when the input
	 * Document has a schema locator, where the source menu checks for a root element instead.
	 */
	protected void addAssignAndRemoveSchemaToMenu(final SearchableTreeViewer viewer, MenuManager menuManager)
    {
        menuManager.add(new Separator());
		AssignSchemaMenu assign = new AssignSchemaMenu(viewer, Constants.ASSIGN_SCHEMA, true, true);
        assign.setText(CommonMessages.ContextMenuTargetSchema_assign_virtual_nodes);
		menuManager.add(assign);

		if (((Document) viewer.getInput()).getSchemaLocator() != null)
		{
		    AssignSchemaMenu remove = new AssignSchemaMenu(viewer, Constants.REMOVE_SCHEMA, true, true);
		    remove.setText(CommonMessages.ContextMenuTargetSchema_remove_virtual_nodes);
		    menuManager.add(remove);
		}
    }

    /**
     * Used for both Edit and Rename: adds an Edit action in the given mode, followed by a
     * separator.
     */
    protected void addEditAndRenameToMenu(final SearchableTreeViewer viewer, MenuManager menuManager, String editType)
    {
        menuManager.add(new Edit(viewer,editType));
        menuManager.add(new Separator());
    }

    /**
     * The order is Element, Attribute and XSL elements, then the two submenus, then the
     * placeholder insert.
     */
    protected void addAddElementsMenu(final SearchableTreeViewer viewer, MenuManager menuManager)
    {
        menuManager.add(new Insert(viewer, Type.ELEMENT));
        menuManager.add(new Insert(viewer, Type.ATTRIBUTE));
        menuManager.add(new Insert(viewer, Type.XSL_ELEMENTS));
        menuManager.add(createInsertSubMenu(viewer, CommonMessages.OtherNodes, 
                new Object[] { Type.NAMESPACE, Type.TEXT, Type.COMMENT, Type.PROCESSING_INSTRUCTION}));
        menuManager.add(createInsertSubMenu(viewer, CommonMessages.ProcessingInstructions, 
                new Object[] { Type.CONDITION_STATE, Type.LOG_INFO, Type.DYNAMIC_PARAMETER, Type.NO_RESULT }));
        menuManager.add(new Insert(viewer, Type.X4_PLACEHOLDER));
    }

	/**
	 * The title is Dialog_Add plus " &" and the subtitle, so the ampersand makes the subtitle's
	 * first character the mnemonic. An item equal to Constants.SEPARATOR becomes a separator; any
	 * other item must be a Type, or the cast throws, and a null item throws on equals.
	 */
	protected MenuManager createInsertSubMenu(final SearchableTreeViewer viewer, String subMenuTitle, Object...typeOrSeparator)
    {
        MenuManager subMenu = new MenuManager(CommonMessages.Dialog_Add + " &" + subMenuTitle);

        for (Object item : typeOrSeparator)
        {
            if (item.equals(Constants.SEPARATOR))
            {
                subMenu.add(new Separator());
            }
            else
            {
                subMenu.add(new Insert(viewer, (Type)item));
            }
        }
        return subMenu;
    }
}
