/*
 * Enumerates every context-menu entry of the webservice tree and binds each one to a supplier from
 * MenuActionFactory or an action constructor. The static groupings tell the context menu which
 * entries belong together for a selected node type.
 */
package de.lanritro.designer.plugins.webservice.contextmenu;

import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.BaseRestElementAction;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.CopyRestUrlToClipboardAction;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.RenameElementAction;

import java.util.EnumSet;
import java.util.function.Supplier;

public enum MenuItem
	{
	CONSTANT(MenuActionFactory::createActionForConstant),
	VARIABLE(MenuActionFactory::createActionForVariable),
	REMAINDER(MenuActionFactory::createActionForRemainder),
	FILE(MenuActionFactory::createActionForFileService),
	REST(MenuActionFactory::createActionForHttpService),
	SOAP(MenuActionFactory::createActionForSoapService),
	REST_GET(MenuActionFactory::createActionForRestGET),
	REST_PUT(MenuActionFactory::createActionForRestPUT),
	REST_POST(MenuActionFactory::createActionForRestPOST),
	REST_DELETE(MenuActionFactory::createActionForRestDELETE),
	REST_OTHER(MenuActionFactory::createActionForRestOTHER),
	SOAP_OPERATION(MenuActionFactory::createActionForSoapOperation),
	RENAME(RenameElementAction::new),
	COPY_REST_URL_TO_CLIPBOADRD(CopyRestUrlToClipboardAction::new);
	
	/**
	 * Holds the factory; no action instance is stored.
	 */
	private Supplier<BaseRestElementAction> action;
	
	//	---------------------------------------------------------------------------
		
	private MenuItem(Supplier<BaseRestElementAction> action)
		{
		this.action = action;
		}

	//	---------------------------------------------------------------------------
		
	public BaseRestElementAction createMenuAction()
		{
		// Each call builds a new action, so every menu display gets fresh instances.
		return action.get();
		}
	
	//	---------------------------------------------------------------------------
	
	public static EnumSet<MenuItem> getStructureNodes()
		{
		return EnumSet.of(CONSTANT, VARIABLE, REMAINDER);
		}
	
	public static EnumSet<MenuItem> getServices()
		{
		return EnumSet.of(FILE, REST, SOAP);
		}
	
	public static EnumSet<MenuItem> getRestOperations()
		{
		// EnumSet iterates in declaration order, so the menu shows GET, PUT, POST, DELETE whatever
		// the argument order here; REST_OTHER is left out and added separately by the context
		// menu.
		return EnumSet.of(REST_GET, REST_POST, REST_PUT, REST_DELETE);
		}
	
	}
