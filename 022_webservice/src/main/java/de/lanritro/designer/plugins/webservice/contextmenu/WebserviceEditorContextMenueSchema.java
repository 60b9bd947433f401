/*
 * Installs a context menu on the webservice tree and rebuilds its entries each time it opens,
 * based on the type of the first selected element. Entries come from MenuItem groups; copy-URL and
 * the shared delete action are appended for most selections, and rename only for structure nodes.
 */
package de.lanritro.designer.plugins.webservice.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.ContentNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.ServiceHolderNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;

public class WebserviceEditorContextMenueSchema
	{
	
	
	/** Creates and installs a context menu on the specified Viewer object.
	 * 
	 * @param viewer - Viewer object context menu will be attached to.
	 * 
	 */
	public void create(final TreeViewer viewer)
		{
		// One manager serves the whole lifetime of the viewer; the listener refills it on each
		// show.
		final MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuManager.addMenuListener(new IMenuListener2()
			{
			@Override
			public void menuAboutToShow(IMenuManager manager)
				{
				// With an empty selection the menu opens with no entries.
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				if (!selection.isEmpty())
					{
					final Object selectedElement = selection.getFirstElement();
					
					boolean enableRename = false;
					
					if (selectedElement instanceof StructureNode)
						{
						enableRename = true;
						}
									
					// The type branches are exclusive: the first matching type decides, so a
					// holder never also gets HTTP or SOAP entries.
					if (selectedElement instanceof ServiceHolderNode)
						{
						if (selectedElement instanceof ContentNode)
							{
							MenuItem.getStructureNodes().forEach(menuItem -> addValueToMenu(menuManager, menuItem));
							}
						menuManager.add(new Separator());
						MenuItem.getServices().forEach(menuItem -> addValueToMenu(menuManager, menuItem));
						}
					else if (selectedElement instanceof HttpService)
						{
						// The four fixed methods and the free-name entry are grouped under one
						// HTTP-operation submenu.
						MenuManager subMenuRest = new MenuManager(CommonMessages.Add_HTTP_Operation, Icons.RESTCONFIG_OPERATION.getImageDescriptor(), "HttpOperations"); //$NON-NLS-1$
						MenuItem.getRestOperations().forEach(menuItem -> addValueToMenu(subMenuRest, menuItem));
						addValueToMenu(subMenuRest, MenuItem.REST_OTHER);
						menuManager.add(subMenuRest);
						}
					
					else if (selectedElement instanceof SoapService)
						{
						addValueToMenu(menuManager, MenuItem.SOAP_OPERATION);
						}
						
					// Copy-URL is offered for every non-empty selection, whatever its type.
					menuManager.add(new Separator());
					addValueToMenu(menuManager, MenuItem.COPY_REST_URL_TO_CLIPBOADRD);
					
					if (enableRename)
						{
						addValueToMenu(menuManager, MenuItem.RENAME);
						}
					
					// create Delete-Action
					
					// Nur den Request-Operation-Container der höchsten Ebene kann man nicht remooven
					if (!(selectedElement instanceof Constant) || ((Constant)selectedElement).getParent() != null)
						{
						menuManager.add(WebserviceEditorActionBarContributor.deleteAction);
						}
					
					}
				}
			
			@Override
			public void menuAboutToHide(IMenuManager manager)
				{
				// From the second opening on, this makes the manager drop all items before the
				// listener runs, so entries do not pile up; the first opening starts empty anyway.
				menuManager.setRemoveAllWhenShown(true);
				}
			});
		
		
		
		// The SWT menu is created once and attached to the tree control.
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		
		
		}
	
	//	---------------------------------------------------------------------------
	
	private void addValueToMenu(MenuManager menuManager, MenuItem menuItem)
		{
		menuManager.add(menuItem.createMenuAction());
		}
	}
