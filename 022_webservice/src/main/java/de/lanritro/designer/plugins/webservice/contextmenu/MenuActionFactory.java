/*
 * Builds the context-menu actions for the webservice tree. Each factory method pairs a label and
 * icon with a constructor reference for the new node, plus a predicate on the selected node.
 * Structure nodes also get add/remove methods on ContentNode, services a fixed type string, and
 * HTTP operations a function that supplies the operation name. The private checks at the bottom
 * are the predicates shared by several actions; MenuItem stores these methods as suppliers.
 */
package de.lanritro.designer.plugins.webservice.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.AddRestOperationNodeAction;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.AddServiceNodeAction;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.AddSoapOperationNodeAction;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.AddStructureNodeAction;
import de.lanritro.designer.plugins.webservice.contextmenu.menueActions.BaseRestElementAction;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.ContentNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Remainder;
import de.lanritro.designer.plugins.webservice.jaxb.model.ServiceHolderNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Variable;
import de.lanritro.designer.plugins.webservice.ui.OperationNameValidator;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameDialog;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Optional;

import org.eclipse.swt.widgets.Display;

public class MenuActionFactory
	{	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForConstant()
		{
		// Constants are added with addConstant and undone with removeConstant, and their predicate
		// always returns true.
		return new AddStructureNodeAction<>(
				CommonMessages.Add_Constant,
				Icons.RESTCONFIG_CONSTANT,
				true,
				Constant::new, ContentNode::addConstant, ContentNode::removeConstant, n -> true);
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForVariable()
		{
		// Variable and remainder share one check, so an existing variable blocks adding a
		// remainder and vice versa.
		return new AddStructureNodeAction<>(
				CommonMessages.Add_Variable,
				Icons.RESTCONFIG_VARIABLE,
				false,
				Variable::new, ContentNode::setVariable, ContentNode::clearVariable, MenuActionFactory::variableOrRemainderNotAlreadyExist);
		}

	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForRemainder()
		{
		return new AddStructureNodeAction<>(
				CommonMessages.Add_Remainder,
				Icons.RESTCONFIG_REMAINDER,
				false,
				Remainder::new, ContentNode::setRemainder, ContentNode::clearRemainder, MenuActionFactory::variableOrRemainderNotAlreadyExist);
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForFileService()
		{
		// File, Http and Soap services share serviceNotAlreadyExist and differ only in label,
		// icon, type string and constructor.
		return new AddServiceNodeAction<>(
				CommonMessages.Add_File_Service,
				Icons.RESTCONFIG_FILE,
				"File",
				FileService::new, MenuActionFactory::serviceNotAlreadyExist);
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForHttpService()
		{
		return new AddServiceNodeAction<>(
				CommonMessages.Add_Rest_Service,
				Icons.RESTCONFIG_REST,
				"Http",
				HttpService::new, MenuActionFactory::serviceNotAlreadyExist);
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForSoapService()
		{
		return new AddServiceNodeAction<>(
				CommonMessages.Add_Soap_Service,
				Icons.RESTCONFIG_SOAP,
				"Soap",
				SoapService::new, MenuActionFactory::serviceNotAlreadyExist);
		}

	//---------------------------------------------------------------------------
		
	public static BaseRestElementAction createActionForRestGET()
		{
		// The third argument maps the target service to the operation name; the fixed-method
		// actions ignore the target, and the check receives the service and that name to reject
		// duplicates.
		return new AddRestOperationNodeAction(
				CommonMessages.Add_Rest_Get, 
				true,
				t -> "GET",
				MenuActionFactory::checkRestOperationAlreadyExists);
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForRestPUT()
		{
		return new AddRestOperationNodeAction(
				CommonMessages.Add_Rest_Put, 
				true,
				t -> "PUT",
				MenuActionFactory::checkRestOperationAlreadyExists);	
		}
	
	//---------------------------------------------------------------------------

	public static BaseRestElementAction createActionForRestPOST()
		{
		return new AddRestOperationNodeAction(
				CommonMessages.Add_Rest_Post, 
				true,
				t -> "POST",
				MenuActionFactory::checkRestOperationAlreadyExists);	
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForRestDELETE()
		{
		return new AddRestOperationNodeAction(
				CommonMessages.Add_Rest_Delete, 
				true,
				t -> "DELETE",
				MenuActionFactory::checkRestOperationAlreadyExists);
		}
	
	//---------------------------------------------------------------------------
	
	public static BaseRestElementAction createActionForRestOTHER()
		{
		// Here the name comes from a dialog, and the duplicate check always passes; the dialog's
		// OperationNameValidator is built for the same target service instead.
		return new AddRestOperationNodeAction(
				CommonMessages.Add_Rest_Other, 
				false,
				MenuActionFactory::createDialog,
				(n, s) -> true);
		}
	
	public static BaseRestElementAction createActionForSoapOperation()
		{
		return new AddSoapOperationNodeAction(CommonMessages.Add_Soap_Operation);
		}
	
	//---------------------------------------------------------------------------
	
	private static String createDialog(HttpService target)
		{
		// The dialog opens on the current display's active shell with an empty initial value.
		RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), "Add Other Http Operation", null, "", new OperationNameValidator(target));
		// 0 is the OK return code of the dialog
		if (0 == dialog.open())
			{
			return dialog.getValue();
			}
		// Any return code other than 0, such as a cancelled dialog, yields null instead of a name.
		return null;
		}
	
	//---------------------------------------------------------------------------
	
	private static Boolean variableOrRemainderNotAlreadyExist(ContentNode selectedElement)
		{
		// True only when the node has neither a variable nor a remainder.
		if (selectedElement.getVariable() == null && selectedElement.getRemainder() == null)
			{
			return true;
			}
		return false;
		}
	
	//---------------------------------------------------------------------------
	
	private static Boolean serviceNotAlreadyExist(ServiceHolderNode selectedElement)
		{
		// True only while the holder has no service set.
		if (selectedElement.getService() == null)
			{
			return true;
			}
		return false;
		}
	
	//---------------------------------------------------------------------------
		
	private static Boolean checkRestOperationAlreadyExists(HttpService restService, String operation) 
		{
		// Names are compared with equals, so the check is case-sensitive: an existing "GET" does
		// not block a new "get".
		Optional<Operation> optional = restService.getOperations().stream().filter(s -> s.getName().equals(operation)).findAny();
		return !optional.isPresent();
		}
	
	//---------------------------------------------------------------------------
	
	}
