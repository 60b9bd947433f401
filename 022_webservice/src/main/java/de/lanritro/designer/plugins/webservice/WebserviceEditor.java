/*
 * Eclipse editor for a tree-shaped webservice configuration stored as an XML file in the
 * repository. setInput reads the file, rewrites it with the bundled configCorrection.xsl
 * stylesheet and, when the resulting root element is named Constant, unmarshals it with JAXB into
 * config. createPartControl builds a filterable tree of that model on the left and, on the right,
 * a StackLayout with one scope group per node kind; each tree selection disposes the matching
 * group, rebuilds it, fills it from the selected node and puts it on top. Widget listeners write
 * edits straight into the selected node and call markDirty, while operation adds and deletes run
 * through a WebserviceEditorExecutor whose history events update the operations counter and with
 * it the dirty flag. doSave writes config back through writeToRepository and resets that counter
 * and flag.
 */
package de.lanritro.designer.plugins.webservice;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.plugins.webservice.contextmenu.MenuItem;
import de.lanritro.designer.plugins.webservice.contextmenu.WebserviceEditorContextMenueSchema;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.AddNodeOperation;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.DeleteRestElementOperation;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.WebserviceEditorExecutor;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.InputOutputType;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.LoginFailureReturnType;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.TokenReturnType;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.WsdlType;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.ContentNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.InputOutput;
import de.lanritro.designer.plugins.webservice.jaxb.model.InputOutputHandler;
import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Part;
import de.lanritro.designer.plugins.webservice.jaxb.model.Remainder;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.ServiceHolderNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapVersion;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.Variable;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.Wsdl;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdElement;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdType;
import de.lanritro.designer.plugins.webservice.parser.ParserWSDL;
import de.lanritro.designer.plugins.webservice.provider.WebserviceTreeContentProvider;
import de.lanritro.designer.plugins.webservice.provider.WebserviceTreeLabelProvider;
import de.lanritro.designer.plugins.webservice.ui.AddXsdDialog;
import de.lanritro.designer.plugins.webservice.ui.EditXsdDialog;
import de.lanritro.designer.plugins.webservice.ui.RestElementNameDialog;
import de.lanritro.designer.plugins.webservice.ui.RestOperationTable;
import de.lanritro.designer.plugins.webservice.ui.ServiceFilter;
import de.lanritro.designer.plugins.webservice.ui.SoapMessagePartDialog;
import de.lanritro.designer.plugins.webservice.ui.SoapMessageTable;
import de.lanritro.designer.plugins.webservice.ui.SoapOperationNameValidator;
import de.lanritro.designer.plugins.webservice.ui.SoapOperationTable;
import de.lanritro.designer.plugins.webservice.ui.SoapXsdTable;
import de.lanritro.designer.plugins.webservice.ui.WebserviceTreeSorter;
import de.lanritro.designer.plugins.webservice.ui.listener.FilePathDropTargetAdapter;
import de.lanritro.designer.plugins.webservice.ui.listener.ProcessPathDropTargetAdapter;
import de.lanritro.designer.plugins.webservice.ui.listener.WebserviceTreeViewerDragAdapter;
import de.lanritro.designer.plugins.webservice.ui.listener.WebserviceTreeViewerDropAdapter;
import de.lanritro.designer.plugins.webservice.ui.listener.WsdlProcessPathDropTargetAdapter;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.ui.widget.FilterText;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.ui.widget.LabelImageComboWithCheckboxComposite;
import de.lanritro.x4frontend.ui.widget.LabelTextComposite;
import de.lanritro.x4frontend.ui.widget.LabelTextWithButtonComposite;
import de.lanritro.x4frontend.ui.widget.LabelTextWithCheckboxComposite;
import de.lanritro.x4frontend.util.UIConstants;
import de.lanritro.x4frontend.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.w3c.dom.Document;

/**
 * Holds one loaded model tree in config and a single set of widget fields. Those fields are
 * reassigned every time a scope group is built, so code that reads a field at event time always
 * reaches the widgets of the group built most recently, which after any selection is the group on
 * top.
 */
public class WebserviceEditor extends X4Editor
{
	/**
	 * Label shared by every browse button; the WSDL button switches back to it whenever the WSDL
	 * mode becomes PROCESS.
	 */
	private static final String BROWSE_BUTTON_TEXT = "Browse...";

	/**
	 * Minimum heights for the scroll composite, picked by the tree selection listener: the small
	 * one for node and file scopes, the medium one for the HTTP service and HTTP operation scopes,
	 * the large one for the SOAP service and SOAP operation scopes.
	 */
	private final static int WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_LARGESCOPE = 800;
	private final static int WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE = 500;
	private final static int WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE = 300;
	/**
	 * Set once in createControls after the content composite is packed; narrower than this, the
	 * scroll composite shows a horizontal bar instead of shrinking its content.
	 */
	private final static int WEBSERVICE_SCROLLCOMPOSITE_MINWIDTH = 900;

	/**
	 * Public id string of this editor; nothing in this class reads it.
	 */
	@SuppressWarnings("nls")
	public static final String ID = "de.lanritro.designer.editor.webservice";

	/**
	 * Shown in an access-restriction text by initializeValue when the node has neither its own
	 * value nor a parent to inherit from.
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * Items of the guest-allowed combo. Listeners compare the combo text with "true" only, so any
	 * other text is treated as false.
	 */
	private static final String[] BOOLEAN_VALUES = {"true", "false"};

	// Content
	private ContentNode config;

	/**
	 * Dirty flag returned by isDirty. markDirty and the history listener set it; markSaved is the
	 * only place that clears it.
	 */
	private boolean changed;

	/**
	 * Its text becomes the pattern of patternFilter on every change, followed by a tree refresh.
	 */
	private FilterText filterText;
	
	/**
	 * Single-selection tree over config. The first selected element of this viewer is the target
	 * of every scope listener in the right pane, so all edits go to whatever node is selected when
	 * the event fires.
	 */
	private TreeViewer treeViewer;

	/**
	 * Layout data of rightPane: fills and grabs the remaining space, with a width hint of 500 and
	 * a height hint of 0 so vertical size is left to the grid and the scroll composite.
	 */
	private GridData gridDataScope;


	/**
	 * Shows only its topControl among the six scope groups in rightPane; the tree selection
	 * listener switches it after rebuilding a group.
	 */
	private org.eclipse.swt.custom.StackLayout stackLayout;

	// **********************************************
	// ***** CONTROLS FILTER TREE *******************
	// **********************************************

	// Controls Filter Tree
	private Button checkboxFileFilter;
	/**
	 * Each filter checkbox toggles one flag of serviceFilter and then refreshes the tree so the
	 * filter is applied again.
	 */
	private Button checkboxRestFilter;
	private Button checkboxSoapFilter;

	// **********************************************
	// ***** CONTROLS SOAP SCOPE ********************
	// **********************************************

	// Controls Scope Soap Operation
	private Button btnAddInputMessage;
	/**
	 * Delete buttons remove the checked parts from the input or output of the selected SOAP
	 * operation; add buttons create a part through SoapMessagePartDialog.
	 */
	private Button btnDeleteInputMessage;
	private Button btnAddOutputMessage;
	private Button btnDeleteOutputMessage;

	// Controls Scope Soap Service (Tab Namespaces)
	private Button btnSoapXsdAdd;
	/**
	 * Disabled while the namespace with prefix "xsd" is checked in soapXsdTable and enabled again
	 * when that namespace is unchecked.
	 */
	private Button btnSoapXsdDelete;

	// Controls Scope Soap Service (Tab Operations)
	private Button btnSoapOperationAdd;
	/**
	 * Add asks for a name and adds a SoapOperation through the executor; Delete removes each
	 * checked SOAP operation through the executor.
	 */
	private Button btnSoapOperationDelete;

	// Controls Scope Rest Service
	private Button btnRestOperationAdd;
	/**
	 * Add opens popupMenu with the HTTP operation kinds; Delete removes each checked operation of
	 * the table through the executor.
	 */
	private Button btnRestOperationDelete;

	/**
	 * Name field of the node scope; its label is replaced by the selected node's simple class name
	 * each time the scope is filled.
	 */
	private LabelTextComposite lblTxtElementName;
	/**
	 * Name field of the SOAP operation scope; typing renames the selected SOAP operation and
	 * refreshes the tree.
	 */
	private LabelTextComposite soapOperationName;

	/**
	 * Disabled field of the HTTP operation scope that shows the operation's name under the label
	 * "Request Method:".
	 */
	private LabelTextComposite lblTxtElementTyp;

	/**
	 * Resource path of the selected file service, set by typing, by the browse dialog or by a drop
	 * onto the text.
	 */
	private LabelTextWithButtonComposite lblTxtFileServicePath;

	/**
	 * Process path of the selected HTTP operation; a drop target for process documents is attached
	 * to it as well.
	 */
	private Text restOperationProcessPath;

	// Controls Scope Soap Service
	private Text lblTxtElementWsdlUrl;
	/**
	 * Process path of the selected SOAP operation, with its own browse button and process drop
	 * target.
	 */
	private Text soapOperationProcessPath;
	private Button restOperationButton;
	/**
	 * Outside PROCESS mode this button reloads the service's operations from the WSDL URL; in
	 * PROCESS mode it opens a process chooser. Its text follows the mode.
	 */
	private Button wsdlUrlButton;
	private Button soapOperationButton;
	/**
	 * Caption switched between the WSDL URL text and "Process:" by the WSDL mode listener.
	 */
	private Label wsdlUrlLabel;

	// Controls Access Restriction
	private LabelTextWithCheckboxComposite lblTxtRealm;
	/**
	 * Each of these rows pairs a value with an inherit-from-parent checkbox. While the box is
	 * checked, the node's own value is null and the widget only displays the nearest ancestor's
	 * value.
	 */
	private LabelTextWithCheckboxComposite lblTxtClient;
	private LabelTextWithCheckboxComposite lblTxtClientCredential;
	/**
	 * Combo rows for guest access, token return and login failure return, using the same inherit
	 * checkbox rule as the text rows above.
	 */
	private LabelImageComboWithCheckboxComposite lblCmbGuestAllowed;
	private LabelImageComboWithCheckboxComposite lblCmbTokenReturn;
	private LabelImageComboWithCheckboxComposite loginFailureReturn;
	/**
	 * Input and output mode combos of the HTTP operation scope; both offer only HTTP_METAXML and
	 * HTTP_CONTENT.
	 */
	private ImageCombo restInputModus;
	private ImageCombo restOutputModus;
	/**
	 * Items are the WsdlType constant names, which the listeners turn back into WsdlType with
	 * valueOf.
	 */
	private ImageCombo wsdlModus;
	private ImageCombo soapInputModus;
	private ImageCombo soapOutputModus;
	/**
	 * Offers three fixed texts that decide which of soap11 and soap12 are set in the SoapVersion
	 * stored on the service.
	 */
	private ImageCombo soapVersion;
	/**
	 * Items are the non-null prefixes of the selected service's namespaces; the chosen one is
	 * stored as the WSDL target prefix.
	 */
	private ImageCombo soapServicePrefix;
	/**
	 * Reassigned by operationPlaceholdersEnabledComposite for both operation scopes, so it refers
	 * to the combo of whichever operation scope was built last.
	 */
	private ImageCombo placeholderModus;

	// Container Composites
	private Composite rightPane;
	/**
	 * Content of the scrolled composite: a two-column grid with the tree group in the first column
	 * and rightPane in the second.
	 */
	private Composite composite;
	/**
	 * Reassigned by every createScope method; after a rebuild it refers to the top composite of
	 * the newest scope.
	 */
	private Composite cmpScope;
	/**
	 * Reassigned by every createGroupAccessRestriction call, like the access-restriction rows it
	 * holds.
	 */
	private Composite cmpAccessRestriction;

	// Container Groups
	private Group grpTree;
	private Group grpFilter;
	/**
	 * One group per node kind. Each is created once in createControls and then disposed and
	 * recreated whenever a node of its kind is selected.
	 */
	private Group grpScopeNode;
	private Group grpScopeFile;
	private Group grpScopeRest;
	private Group grpScopeRestOperation;
	private Group grpScopeSoap;
	private Group grpScopeSoapOperation;
	/**
	 * Reassigned by every createGroupAccessRestriction call, so it refers to the access group of
	 * the scope built last.
	 */
	private Group grpAccessRestriction;
	private Group soapXsdGroup;
	private Group soapOperationGroup;
	/**
	 * Group holding the HTTP operation buttons and restOperationTable inside the HTTP service
	 * scope.
	 */
	private Group restOperationGroup;

	// Tables
	private RestOperationTable restOperationTable;
	private SoapXsdTable soapXsdTable;
	private SoapOperationTable soapOperationTable;
	/**
	 * Parts tables of the SOAP operation scope, refilled from the operation's input or output
	 * after every add, edit or delete.
	 */
	private SoapMessageTable soapInputMessageTable;
	private SoapMessageTable soapOutputMessageTable;

	
	/**
	 * Net count of executor operations added or redone minus those undone since the last save;
	 * doSave resets it to 0.
	 */
	private int operations;

	/**
	 * Set by markDirty for edits since the last save. While set, undoing back to 0 operations
	 * keeps the editor dirty.
	 */
	private boolean editedOutsideExecutor;

	/**
	 * Scroll container of the whole editor; its minimum height changes with the scope group
	 * currently shown.
	 */
	private ScrolledComposite sc;

	/**
	 * Walks up from parent until valueProducer returns a non-null value and returns "" when even
	 * the root gives null. For example, for a service with realm null under a root with realm
	 * "r1", calling this with the service and getRealm returns "r1". The recursion depth equals
	 * the distance to the root.
	 */
	public static String getValueFromParent(Function<WebserviceNode, String> valueProducer, WebserviceNode parent)
	{
		String value = valueProducer.apply(parent);
		
		if(value != null)
		{
			return value;
		}
		else if (parent.getParent() != null)
		{
			return getValueFromParent(valueProducer, parent.getParent());
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Same walk as getValueFromParent fixed to getRealm. It starts at element itself, so the
	 * element's own realm wins when it is set, and "" is returned at the root.
	 */
	public static String getRealmFromParent(WebserviceNode element)
	{
		String realm = element.getRealm();
		if(realm != null)
		{
			return realm;
		}
		else if (element.getParent() != null)
		{
			return getRealmFromParent(element.getParent());
		}
		else
		{
			return "";
		}
	}

	/**
	 * Nearest non-null guestAllowed from element upwards; false when neither the element nor any
	 * ancestor sets it.
	 */
	public static Boolean getGuestAllowedFromParent(WebserviceNode element)
	{
		Boolean guestAllowed = element.isGuestAllowed();
		if(guestAllowed != null)
		{
			return guestAllowed;
		}
		else if (element.getParent() != null)
		{
			return getGuestAllowedFromParent(element.getParent());
		}
		else
		{
			return false;
		}
	}

	/**
	 * Nearest non-null token return from element upwards; TokenReturnType.NONE when no node on the
	 * way sets one.
	 */
	public static TokenReturnType getTokenReturnFromParent(WebserviceNode element)
	{
		TokenReturnType tokenReturn = element.getTokenReturn();
		if(tokenReturn != null)
		{
			return tokenReturn;
		}
		else if (element.getParent() != null)
		{
			return getTokenReturnFromParent(element.getParent());
		}
		else
		{
			return TokenReturnType.NONE;
		}
	}
	
	
	/**
	 * Nearest non-null login failure return from element upwards; LoginFailureReturnType.NONE when
	 * no node on the way sets one.
	 */
	public static LoginFailureReturnType getLoginFailureReturnFromParent(WebserviceNode element)
	{
		LoginFailureReturnType loginFailure = element.getLoginFailureReturn();
		if(loginFailure != null)
		{
			return loginFailure;
		}
		else if (element.getParent() != null)
		{
			return getLoginFailureReturnFromParent(element.getParent());
		}
		else
		{
			return LoginFailureReturnType.NONE;
		}
	}
	
	/**
	 * Called by nearly every widget listener right after it writes into the selected node. Firing
	 * PROP_DIRTY makes the workbench ask isDirty again so the dirty marker appears.
	 */
	public void markDirty()
	{
		editedOutsideExecutor = true;
		changed = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Both filters are added to treeViewer in createTreeView; the filter widgets change their
	 * state and refresh the tree.
	 */
	private ServiceFilter serviceFilter = new ServiceFilter();
	private PatternFilter patternFilter = new PatternFilter();
	/**
	 * Menu of the HTTP Add button; the tree selection listener disposes it together with the old
	 * HTTP service group before createScopeRest builds a new one.
	 */
	private Menu popupMenu;
	/**
	 * Created in createControls; its undo context lets the history listener pick out this editor's
	 * operations from other history events.
	 */
	private WebserviceEditorExecutor executor;
	// DND WSDL Processpath
	private DropTarget dropTargetWsdlUrl;
	/**
	 * Editor input name with ".wsinc" removed. getRelevantResourcePath compares project names with
	 * it, and the drop adapters receive its value when they are built.
	 */
	private String currentProject;

	public TreeViewer getTreeViewer()
	{
		return treeViewer;
	}
	
	public WebserviceEditorExecutor getExecutor()
	{
		return executor;
	}
	
	/**
	 * Renames node and refreshes the tree. The node scope's name field is updated only when node
	 * is the element selected at that moment. This method itself does not call markDirty.
	 */
	public void renameTreeElement(StructureNode node, String newValue) 
	{
		node.setName(newValue);
		treeViewer.refresh();
		
		// refresh name in Scope Node if element is currently selected
		TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
		Object selectedElement = treeSelection.getFirstElement();
		if (selectedElement != null && selectedElement.equals(node))
			lblTxtElementName.setText(node.getName());
	}
	
	/**
	 * Detaches element from its parent with the remover that matches its runtime type, then
	 * removes it from the viewer. SoapOperation is kept out of the plain Operation case, so SOAP
	 * operations go through SoapService::removeOperation rather than HttpService::removeOperation.
	 */
	public void deleteTreeElement(WebserviceNode element, boolean resetSelection)
	{
		if (element instanceof Constant)
			deleteElement((Constant) element,ContentNode::removeConstant);
		if (element instanceof Remainder)
			deleteElement((Remainder) element, ContentNode::clearRemainder);
		if (element instanceof Variable)
			deleteElement((Variable) element, ContentNode::clearVariable);
		if (element instanceof Service)
			deleteElement((Service) element,ServiceHolderNode::clearService);
		if (element instanceof Operation && !(element instanceof SoapOperation))
			deleteElement((Operation) element, HttpService::removeOperation);
		if (element instanceof SoapOperation)
			deleteElement((SoapOperation) element, SoapService::removeOperation);
		
		treeViewer.remove(element);
		treeViewer.refresh();
		// Selecting the root fires the selection listener, which rebuilds and fills the scope
		// group for config.
		if(resetSelection)
			treeViewer.setSelection(new StructuredSelection(config), true);
	}
	
	/**
	 * Reverse of deleteTreeElement: reattaches element with the adder that matches its type, then
	 * adds it to the viewer and selects it. Both the adder and treeViewer.add use
	 * element.getParent(), so the element must still return its former parent when this runs.
	 */
	public void reAddTreeElement(WebserviceNode element)
	{
		if (element instanceof Constant)
			addElement((Constant) element, ContentNode::addConstant);	
			
		if (element instanceof Remainder)
			addElement((Remainder) element, ContentNode::setRemainder);

		if (element instanceof Variable)
			addElement((Variable) element, ContentNode::setVariable);

		if (element instanceof Service)
			addElement((Service) element, ServiceHolderNode::setService);

		if (element instanceof Operation && !(element instanceof SoapOperation))
			addElement((Operation) element, HttpService::addOperation);
		
		if (element instanceof SoapOperation)
			addElement((SoapOperation) element, SoapService::addOperation);
		
		treeViewer.add(element.getParent(), element);
		treeViewer.refresh();
		// Selecting the re-added element rebuilds and fills its scope group.
		treeViewer.setSelection(new StructuredSelection(element), true);
	}

	/**
	 * Order matters: currentProject is set before createControls, because the drop adapters built
	 * there receive its value when they are constructed, and createListeners runs last because it
	 * uses the filter widgets created by createControls.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_RestEditor");

		// For an input named "shop.wsinc" this gives "shop"; replace removes every occurrence of
		// ".wsinc", not only a trailing one.
		currentProject = getEditorInput().getName().replace(".wsinc", "");

		// build the GUI
		createControls(parent);

		// Add listeners
		createListeners();
	}

	/**
	 * Uses the workbench part name, which initializeInputStream sets to the file store's name,
	 * when a Constant was loaded, and the generic editor title otherwise.
	 */
	@Override
	public String getPartName()
	{
		if (config instanceof Constant)
			return super.getPartName();
		else
			return Messages.WebserviceEditor_Title;
	}

	@Override
	public String getTitleToolTip()
	{
		return Messages.WebserviceEditor_Title;
	}

	/**
	 * Gives focus to the tree once it exists, otherwise to the content composite; before
	 * createPartControl both are null and nothing happens.
	 */
	@Override
	public void setFocus()
	{
		if (composite != null)
		{
			if (treeViewer != null)
			{
				treeViewer.getTree().setFocus();

				if (treeViewer.getSelection() == null)
					treeViewer.setSelection(new StructuredSelection(config), true);
			}
			else
			{
				composite.setFocus();
			}
		}
	}

	/**
	 * Saves through RepositoryContentPersitance, which calls writeToRepository with the target
	 * stream. On CANCEL the method returns at once and the editor stays dirty. Otherwise the
	 * executor's context is disposed, both change trackers are reset, the dirty flag is cleared
	 * and the root is selected again.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		IEditorInput input = getEditorInput();

		RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(input, monitor, this::writeToRepository).saveEditorContent();

		if (result == RepositoryContentPersitance.SaveResult.CANCEL)
		{
			return;
		}

		// Operations
		executor.disposeContext();
		// Counter and flag are reset together; a leftover positive count or a set flag would keep
		// the editor dirty through later undos.
		operations = 0;
		editedOutsideExecutor = false;

		// Save State
		markSaved();
		
		// Reselecting the root rebuilds the node scope from the model just saved.
		treeViewer.setSelection(new StructuredSelection(config), true);
		treeViewer.refresh();
	}


	@Override
	public void doSaveAs()
	{
		throw new UnsupportedOperationException("Save as is not supported");
	}

	@Override
	public boolean isDirty()
	{
		return changed;
	}

	/**
	 * Releases this editor's undo context in the executor.
	 */
	@Override
	public void dispose()
	{
		executor.disposeContext();
	}

	/**
	 * Loads config from the new input. A FileStoreEditorInput is closed at once when the front end
	 * is not connected. Any failure while opening, parsing, transforming or unmarshalling is
	 * logged and closes the editor. Only a transformed document whose root element is named
	 * Constant sets config; any other root leaves config as it was.
	 */
	@Override
	protected void setInput(IEditorInput input)
	{
		super.setInput(input);

		// Not connected. Cannot open editor
		if (input instanceof FileStoreEditorInput)
		{
			if (!FrontEnd.getDefault().isConnected())
			{
				close(false);
				return;
			}
		}

		// try-with-resources closes the input stream even when parsing or the transform fails; an
		// input that initializeInputStream rejects lands in the catch below.
		try (InputStream is = initializeInputStream(input))
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities are resolved
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = documentBuilderFactory.newDocumentBuilder().parse(is);

			// The stylesheet is read from this class's package, and its output, not the raw file,
			// is what gets unmarshalled.
			InputStream mappingStream = getClass().getResourceAsStream("configCorrection.xsl");
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(mappingStream));
			DOMResult domResult = new DOMResult();
			transformer.transform(new DOMSource(doc), domResult);

			String rootName = (String) XPathFactory.newInstance().newXPath().evaluate("name(/*)", domResult.getNode(), XPathConstants.STRING);

			// Unmarshall Constant root
			if (rootName.equals("Constant"))
			{
				// Unmarshalling with a declared type binds the node to Constant and returns it
				// wrapped in a JAXBElement, whose value becomes config.
				Unmarshaller unmarshaller = getJAXBContext(Constant.class).createUnmarshaller();
				JAXBElement<Constant> constantRoot = unmarshaller.unmarshal(domResult.getNode(), Constant.class);
				config = (Constant) constantRoot.getValue();
			}
		}
		catch (Exception e)
		{
			FrontEnd.getDefault().logException(e);

			// Close editor immediately if content loading fails
			close(false);
		}
	}

	/**
	 * Builds the executor and its history listener, then the scrolled layout: tree group on the
	 * left, a stack of six scope groups on the right. All six groups and popupMenu are created
	 * here so that each already exists when the selection listener first disposes and rebuilds it.
	 */
	private void createControls(Composite parentComposite)
	{
		executor = WebserviceEditorExecutor.newInstance();
		// Passes 40 as the executor's limit.
		executor.setLimit(40);
		executor.addOperationHistoryListener(new IOperationHistoryListener()
		{
			@Override
			public void historyNotification(OperationHistoryEvent event)
			{
				IUndoableOperation operation = event.getOperation();

				// only handle events of this editor's executor
				if(Arrays.stream(operation.getContexts()).anyMatch(executor.getUndoContext()::equals))
				{
					// The counter holds the net number of undoable changes made through this
					// editor's executor since the last save. An add or a redo adds one, and an
					// undo subtracts one. For example, two edits followed by two undos bring it
					// back to 0, and the editor is marked saved again unless markDirty was called
					// since the save. Edits that only call markDirty, without going through the
					// executor, do not change this count.
					if(event.getEventType() == OperationHistoryEvent.OPERATION_ADDED || event.getEventType() == OperationHistoryEvent.REDONE)
						operations++;
					if(event.getEventType() == OperationHistoryEvent.UNDONE)
						operations--;
					
					// A count above 0 always marks the editor dirty. At 0 or below it is marked
					// clean unless markDirty ran since the last save; for example two executor
					// adds followed by two undos bring the count to 0 and clear the dirty flag.
					if(operations > 0) { changed = true; firePropertyChange(IEditorPart.PROP_DIRTY); }
					else if(!editedOutsideExecutor) WebserviceEditor.this.markSaved();
				}
			}
		});
		
		// **********************************************
		// **********************************************
		// first Top JSCrollComposite 
		sc = new ScrolledComposite(parentComposite, SWT.H_SCROLL | SWT.V_SCROLL);

		// Content Scroll Composite 
		composite = new Composite(sc, SWT.NONE);
		// Two columns that do not share width: the tree group, then rightPane.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Left Pane
		grpTree = new Group(composite, SWT.NONE);
		grpTree.setText(Messages.RestEditor_TreeGroup);
		grpTree.setLayout(new GridLayout(1, false));
		// Width hint 300 keeps the tree column narrow; height hint 0 gives it no preferred height,
		// so its height comes from filling and grabbing the row rather than from the number of
		// tree items.
		GridData gridData = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
		gridData.widthHint = 300;
		gridData.heightHint = 0;
		grpTree.setLayoutData(gridData);

		// Left Pane (Filter Group)
		grpFilter = new Group(grpTree, SWT.NONE);
		grpFilter.setText(Messages.RepositoryNavigator_textLabel_text);
		// Four columns: the three filter checkboxes take one cell each and the filter text spans a
		// full row of its own below them.
		grpFilter.setLayout(new GridLayout(4, false));
		grpFilter.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		checkboxFileFilter = new Button(grpFilter, SWT.CHECK);
		checkboxFileFilter.setText(Messages.WebserviceEditor_File);
		checkboxFileFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		checkboxRestFilter = new Button(grpFilter, SWT.CHECK);
		checkboxRestFilter.setText(Messages.WebserviceEditor_HttpRest);
		checkboxRestFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		checkboxSoapFilter = new Button(grpFilter, SWT.CHECK);
		checkboxSoapFilter.setText(Messages.WebserviceEditor_Soap);
		checkboxSoapFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		filterText = new FilterText(grpFilter, SWT.BORDER | SWT.SEARCH);
		filterText.setToolTipText(Messages.RepositoryNavigator_text_tooltip);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
		filterText.setInitialText(Messages.RepositoryNavigator_textLabel_text);

		// Left Pane (Tree Group)
		createTreeView(grpTree);

		// Right Pane (Scope Composite)
		rightPane = new Composite(composite, SWT.NONE);

		gridDataScope = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gridDataScope.widthHint = 500;
		gridDataScope.heightHint = 0;
		rightPane.setLayoutData(gridDataScope);

		stackLayout = new StackLayout();
		rightPane.setLayout(stackLayout);

		// Creation order decides which widgets the shared fields point to at startup: the SOAP
		// operation scope is built last, so its access-restriction rows and its placeholderModus
		// are the ones assigned until the first selection.
		createScopeNode();
		createScopeFile();
		createScopeRest();
		createScopeRestOperation();
		createScopeSoap();
		createScopeSoapOperation();
		
		// The node scope is shown first but stays unfilled until a tree element is selected.
		stackLayout.topControl = grpScopeNode;
		
	    // set content view to scroll composite 
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		sc.setContent(composite);
	    // only after the content composite is completed compute its size
		composite.pack();
	    // Width minimum for the scrolled content; heights are set per scope by the selection
	    // listener.
	    sc.setMinWidth(WEBSERVICE_SCROLLCOMPOSITE_MINWIDTH);
	}

	/**
	 * Scope for ServiceHolderNode selections: a name field with an empty label, filled later,
	 * followed by the access restriction group. Its name listener is attached here, so each
	 * rebuild gets a fresh listener on the new field.
	 */
	private void createScopeNode()
	{
		grpScopeNode = new Group(rightPane, SWT.NONE);
		grpScopeNode.setText(Messages.RestEditor_ScopeGroup);
		grpScopeNode.setLayout(new GridLayout(1, false));

		cmpScope = new Composite(grpScopeNode, SWT.NONE);
		cmpScope.setLayout(new GridLayout(3, false));
		cmpScope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		addLeftMargin(cmpScope);
		
		// The label starts empty; fillScopeNodeForSelectedElement sets it to the selected node's
		// class name followed by a colon.
		lblTxtElementName = new LabelTextComposite(cmpScope, "", 110, 1);

		createListenerScopeNode();
		
		// create access restriction 
		createGroupAccessRestriction(grpScopeNode);
	}
	
	/**
	 * Renames the selected StructureNode as the user types. Because of the equality check, writing
	 * the node's current name into the field changes nothing in the model and does not mark the
	 * editor dirty.
	 */
	private void createListenerScopeNode()
	{
		lblTxtElementName.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newScopeElementName = lblTxtElementName.getMText().getText();

				// set name for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof StructureNode)
				{
					StructureNode structureNode = (StructureNode) firstElement;
					
					if (!structureNode.getName().equals(newScopeElementName))
					{
						structureNode.setName(newScopeElementName);
						treeViewer.refresh();
						markDirty();
					}
				}
			}
		});
	}
	
	/**
	 * Scope for FileService selections: the access restriction group above a service configuration
	 * group with the resource path text and its browse button.
	 */
	private void createScopeFile()
	{
		grpScopeFile = new Group(rightPane, SWT.NONE);
		grpScopeFile.setText(Messages.WebserviceEditor_FileService);
		grpScopeFile.setLayout(new GridLayout(1, false));

		cmpScope = new Composite(grpScopeFile, SWT.NONE);
		cmpScope.setLayout(new GridLayout(2, false));
		cmpScope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// create access restriction
		createGroupAccessRestriction(grpScopeFile);
		
		// 
		// Group Service Configuration
		//
		Group group = new Group(grpScopeFile, SWT.NONE);
		group.setText(Messages.WebserviceEditor_ServiceConfiguration);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
	
		Composite comp = new Composite(group, SWT.NONE);
		comp.setLayout(new GridLayout(4, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		addLeftMargin(comp);
		
		lblTxtFileServicePath = new LabelTextWithButtonComposite(comp, Messages.WebserviceEditor_ResourcePath + ":", 110, BROWSE_BUTTON_TEXT);

		createListenerScopeFile();
	}

	/**
	 * Stores the path text in the selected FileService on every change. A null stored path counts
	 * as different, so the first modify event stores the text even when it is empty.
	 */
	private void createListenerScopeFile()
	{
		lblTxtFileServicePath.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newFileServicePath = lblTxtFileServicePath.getMText().getText();

				// set path for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof FileService)
				{
					FileService fileService = (FileService) firstElement;
					
					if (fileService.getPath() == null || !fileService.getPath().equals(newFileServicePath))
					{
						fileService.setPath(newFileServicePath);
						markDirty();
					}
				}
			}
		});
		
		// Opens a chooser over all files; on cancel nothing changes. The chosen path is converted
		// by getRelevantResourcePath before it is put into the text.
		lblTxtFileServicePath.getMButton().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true, false);
				dialog.setFilter(FileFilter.ALL_FILES);
				
				// abort
				if (dialog.open() != Dialog.OK)
				{
					return;
				}

				// resource Path
				IPath path = dialog.getResult();
				// getRelevantResourcePath throws IllegalArgumentException when the chosen path
				// lies in no known project.
				lblTxtFileServicePath.setText(getRelevantResourcePath(path.toString()));
				
			}
		});
		
		// The drop adapter receives the tree viewer and the value currentProject has at this
		// point.
		lblTxtFileServicePath.addDropSupportToText(DND.DROP_MOVE, FilePathDropTargetAdapter.TRANSFER_TYPES, new FilePathDropTargetAdapter(treeViewer, currentProject));
	}

	/**
	 * Scope for HttpService selections: access restriction, then an operations group with Add,
	 * Delete, a filler label and the operations table in a three-column grid.
	 */
	private void createScopeRest()
	{
		grpScopeRest = new Group(rightPane, SWT.NONE);
		grpScopeRest.setText(Messages.WebserviceEditor_HttpRestService);
		grpScopeRest.setLayout(new GridLayout(1, false));

		cmpScope = new Composite(grpScopeRest, SWT.NONE);
		cmpScope.setLayout(new GridLayout(2, false));
		cmpScope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// create access restriction
		createGroupAccessRestriction(grpScopeRest);

		//
		// Group Operations
		//
		restOperationGroup = new Group(grpScopeRest, SWT.NONE);
		restOperationGroup.setText(Messages.WebserviceEditor_HttpRestOperations);
		restOperationGroup.setLayout(new GridLayout(3, false));
		restOperationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		btnRestOperationAdd = new Button(restOperationGroup, SWT.NONE);
		btnRestOperationAdd.setText(Messages.WebserviceEditor_AddButton);
		btnRestOperationAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		// With remove-all-when-shown the items are cleared before every display, so
		// menuAboutToShow adds them again each time instead of piling them up.
		MenuManager menuManager = new MenuManager("#AddRestOperation");
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				// Add normal items
				MenuItem.getRestOperations().forEach((menuItem) -> menuManager.add(menuItem.createMenuAction()));
				
				// Add user specific 
				menuManager.add(MenuItem.REST_OTHER.createMenuAction());
			}
		});
	
		// Stored in the shared popupMenu field, which the selection listener disposes before this
		// scope is rebuilt.
		popupMenu = menuManager.createContextMenu(btnRestOperationAdd);
		
		btnRestOperationDelete = new Button(restOperationGroup, SWT.NONE);
		btnRestOperationDelete.setText(Messages.WebserviceEditor_DeleteButton);
		btnRestOperationDelete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		// The filler grabs the third column so both buttons keep their natural width at the left.
		Label labelGapFiller = new Label(restOperationGroup, SWT.NONE);
		labelGapFiller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		restOperationTable = new RestOperationTable(restOperationGroup);
		
		createListenerScopeRest();
	}
	
	/**
	 * Wires the HTTP service scope buttons: Add only shows the menu, whose actions do the adding;
	 * Delete removes checked operations through the executor.
	 */
	private void createListenerScopeRest()
	{
		btnRestOperationAdd.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// No location is set on the menu, so SWT shows it at the pointer.
				popupMenu.setVisible(true);
			}
		});
		
		btnRestOperationDelete.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The chain yields an empty Optional unless the selection is a TreeSelection whose
				// first element is accepted as an HttpService.
				@SuppressWarnings("unchecked")
				Optional<HttpService> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<HttpService>castedOrNull(HttpService.class));

				if (treeSelectionOpt.isPresent())
				{

					// Each checked Operation is deleted through the executor, so the history
					// listener counts it and it can be undone. The table is refilled after each
					// deletion, and markDirty is also called, which keeps the editor dirty even if
					// undos bring the count back to 0.
					Object[] checkedElements = restOperationTable.getTable().getCheckedElements();

					for (int i = 0; i < checkedElements.length; i++)
					{
						if (checkedElements[i] instanceof Operation)
						{
							WebserviceNode restOperation = (WebserviceNode) checkedElements[i];
							IUndoableOperation operation = new DeleteRestElementOperation(restOperation, false);
							executor.execute(operation);
							
							restOperationTable.fillData(treeSelectionOpt.get());

							markDirty();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Scope for plain HTTP operations: the disabled request-method field, access restriction, then
	 * a four-column grid with process path and browse button, input and output mode combos, and
	 * the placeholders combo.
	 */
	private void createScopeRestOperation()
	{
		grpScopeRestOperation = new Group(rightPane, SWT.NONE);
		grpScopeRestOperation.setText(Messages.WebserviceEditor_HttpRestOperation);
		grpScopeRestOperation.setLayout(new GridLayout(1, false));

		cmpScope = new Composite(grpScopeRestOperation, SWT.NONE);
		cmpScope.setLayout(new GridLayout(3, false));
		cmpScope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		addLeftMargin(cmpScope);
		
		lblTxtElementTyp = new LabelTextComposite(cmpScope, "Request Method:", 110, 1);
		lblTxtElementTyp.getMText().setEnabled(false);
		
		// create access restriction
		createGroupAccessRestriction(grpScopeRestOperation);
		
		// 
		// Group Operation Configuration
		//
		Group group = new Group(grpScopeRestOperation, SWT.NONE);
		group.setText("Operation Configuration");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
	
		Composite comp = new Composite(group, SWT.NONE);
		comp.setLayout(new GridLayout(4, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		addLeftMargin(comp);
		
		Label processPath = new Label(comp, SWT.NONE);
		processPath.setText("Process Path:");
		processPath.setLayoutData(new GridData(110, 15));
		
		restOperationProcessPath = new Text(comp, SWT.BORDER);
		restOperationProcessPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		restOperationButton = new Button(comp, SWT.NONE);
		restOperationButton.setText(BROWSE_BUTTON_TEXT);
		
		addLeftMargin(comp);
		
		// Only these two HTTP modes are offered, for both input and output; the SOAP operation
		// scope lists more.
		String[] modus = {InputOutputType.HTTP_METAXML.value(), InputOutputType.HTTP_CONTENT.value()};
		Label labelInputModus = new Label(comp, SWT.NONE);
		labelInputModus.setText(Messages.WebserviceEditor_InputMode + ":");
		labelInputModus.setLayoutData(new GridData(110, 15));
		restInputModus = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		restInputModus.setItems(modus);
		restInputModus.setLayoutData(new GridData(215, 15));

		// Fills the fourth cell so the next row starts again with a left margin.
		addEmptyElement(comp);
		
		addLeftMargin(comp);
		
		Label labelOutputModus = new Label(comp, SWT.NONE);
		labelOutputModus.setText(Messages.WebserviceEditor_OutputMode + ":");
		labelOutputModus.setLayoutData(new GridData(110, 15));
		restOutputModus = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		restOutputModus.setItems(modus);
		restOutputModus.setLayoutData(new GridData(215, 15));

		addEmptyElement(comp);	

		addLeftMargin(comp);
		
		// Adds the placeholders label and combo as the remaining cells of the last row.
		operationPlaceholdersEnabledComposite(comp);
		
		createListenerScopeRestOperation();
	}

	/**
	 * Wires process path, browse, drop target and mode combos of the HTTP operation scope to the
	 * selected Operation.
	 */
	private void createListenerScopeRestOperation()
	{
		restOperationProcessPath.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newOperationProcessPath = restOperationProcessPath.getText();

				// set process path for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof Operation)
				{
					Operation operation = (Operation) firstElement;
					
					// A null process counts as different, so the first change always stores the
					// text.
					if (operation.getProcess() == null || !operation.getProcess().equals(newOperationProcessPath))
					{
						operation.setProcess(newOperationProcessPath);
						markDirty();
					}
				}
			}
		});
		
		// Text.setText sends a modify event, so the listener above stores the converted path in
		// the operation.
		restOperationButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true, false);
				dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
				
				// abort
				if (dialog.open() != Dialog.OK)
					return;

				// resource Path
				IPath path = dialog.getResult();
				restOperationProcessPath.setText(getRelevantResourcePath(path.toString()));
				
			}
		});
		
		// Process documents dropped on the text are handled by ProcessPathDropTargetAdapter, which
		// receives the tree viewer and currentProject.
		DropTarget dropTarget = new DropTarget(restOperationProcessPath, DND.DROP_MOVE);
		dropTarget.setTransfer(ProcessPathDropTargetAdapter.TRANSFER_TYPES);
		dropTarget.addDropListener(new ProcessPathDropTargetAdapter(treeViewer, currentProject));
		
		// Replaces the input handler with a new one whose type is parsed from the combo text by
		// fromValue; when the existing handler already has that type nothing is stored or marked.
		restInputModus.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newInputModus = restInputModus.getText();

				// set input handler for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof Operation)
				{
					Operation operation = (Operation) firstElement;
					
					// A missing handler counts as a change, so a handler is created even when the
					// combo shows the default HTTP_METAXML.
					if (operation.getInputHandler() == null || !operation.getInputHandler().getType().value().equals(newInputModus))
					{
						InputOutputHandler inputHandler = new InputOutputHandler();
						inputHandler.setType(InputOutputType.fromValue(newInputModus));
						operation.setInputHandler(inputHandler);
						markDirty();
					}
				}
			}
		});
		
		// Same rule as the input combo, applied to the output handler.
		restOutputModus.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newOutputModus = restOutputModus.getText();

				// set output handler for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof Operation)
				{
					Operation operation = (Operation) firstElement;
					
					if (operation.getOutputHanlder() == null || !operation.getOutputHanlder().getType().value().equals(newOutputModus))
					{
						InputOutputHandler outputHandler = new InputOutputHandler();
						outputHandler.setType(InputOutputType.fromValue(newOutputModus));
						operation.setOutputHanlder(outputHandler);
						markDirty();
					}
				}
			}
		});
	}
	
	/**
	 * Scope for SoapService selections: access restriction; a configuration group with WSDL mode,
	 * WSDL URL or process, SOAP version and service prefix; a namespace group with its table; and
	 * an operations group with its table.
	 */
	private void createScopeSoap()
	{
		grpScopeSoap = new Group(rightPane, SWT.NONE);
		grpScopeSoap.setText(Messages.WebserviceEditor_SoapService);
		grpScopeSoap.setLayout(new GridLayout(1, false));

		cmpScope = new Composite(grpScopeSoap, SWT.NONE);
		cmpScope.setLayout(new GridLayout(2, false));
		cmpScope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// create access restriction
		createGroupAccessRestriction(grpScopeSoap);
		
		// 
		// Group Service Configuration
		//
		Group group = new Group(grpScopeSoap, SWT.NONE);
		group.setText(Messages.WebserviceEditor_ServiceConfiguration);
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));		
		
		Composite comp = new Composite(group, SWT.NONE);
		comp.setLayout(new GridLayout(4, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Items are the WsdlType constant names, parsed back with WsdlType.valueOf in the
		// listeners.
		String[] wsdlModusItems = Stream.of(WsdlType.values()).map(WsdlType::name).toArray(String[]::new);
		
		addLeftMargin(comp);
		
		Label labelwsdlModus = new Label(comp, SWT.NONE);
		labelwsdlModus.setText(Messages.WebserviceEditor_WsdlMode + ":");
		labelwsdlModus.setLayoutData(new GridData(110, 15));
		wsdlModus = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		wsdlModus.setItems(wsdlModusItems);
		wsdlModus.setLayoutData(new GridData(215, 15));
		
		addEmptyElement(comp);
		
		addLeftMargin(comp);
		
		wsdlUrlLabel = new Label(comp, SWT.NONE);
		wsdlUrlLabel.setText(Messages.WebserviceEditor_WsdlUrl + ":");
		wsdlUrlLabel.setLayoutData(new GridData(110, 15));
		lblTxtElementWsdlUrl = new Text(comp, SWT.BORDER);
		lblTxtElementWsdlUrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		wsdlUrlButton = new Button(comp, SWT.NONE);
		wsdlUrlButton.setText("Load Configuration from WSDL");
	
		// SOAP Version
		String[] soapVersionItems = new String[]{"Version 1.1", "Version 1.2", "Version 1.1 & Version 1.2"};
		
		addLeftMargin(comp);
		
		Label labelSoapVersion = new Label(comp, SWT.NONE);
		labelSoapVersion.setText("SOAP Version:");
		labelSoapVersion.setLayoutData(new GridData(110, 15));
		soapVersion = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		soapVersion.setItems(soapVersionItems);
		soapVersion.setLayoutData(new GridData(215, 15));
		
		addEmptyElement(comp);
		
		// Service Prefix
		addLeftMargin(comp);
		
		Label labelSoapServicePrefix = new Label(comp, SWT.NONE);
		labelSoapServicePrefix.setText("Service Prefix:");
		labelSoapServicePrefix.setLayoutData(new GridData(110, 15));
		// No items until fillScopeSoapServiceForSelectedElement loads the service's namespace
		// prefixes.
		soapServicePrefix = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		soapServicePrefix.setLayoutData(new GridData(215, 15));
		
		addEmptyElement(comp);
		
		//
		// Group Namespaces
		//
		
		soapXsdGroup = new Group(grpScopeSoap, SWT.NONE);
		soapXsdGroup.setText(Messages.SoapXsdGroup_Namespace_ColumnHeader);
		soapXsdGroup.setLayout(new GridLayout(4, false));
		soapXsdGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		btnSoapXsdAdd = new Button(soapXsdGroup, SWT.NONE);
		btnSoapXsdAdd.setText(Messages.WebserviceEditor_AddButton);
		btnSoapXsdAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		btnSoapXsdDelete = new Button(soapXsdGroup, SWT.NONE);
		btnSoapXsdDelete.setText(Messages.WebserviceEditor_DeleteButton);
		btnSoapXsdDelete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		Label label7 = new Label(soapXsdGroup, SWT.NONE);
		label7.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		soapXsdTable = new SoapXsdTable(soapXsdGroup);
		
		//
		// Group Operations
		//
		soapOperationGroup = new Group(grpScopeSoap, SWT.NONE);
		soapOperationGroup.setText(Messages.WebserviceEditor_SoapOperations);
		soapOperationGroup.setLayout(new GridLayout(3, false));
		soapOperationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		btnSoapOperationAdd = new Button(soapOperationGroup, SWT.NONE);
		btnSoapOperationAdd.setText(Messages.WebserviceEditor_AddButton);
		btnSoapOperationAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		btnSoapOperationDelete = new Button(soapOperationGroup, SWT.NONE);
		btnSoapOperationDelete.setText(Messages.WebserviceEditor_DeleteButton);
		btnSoapOperationDelete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		Label labelGapFiller = new Label(soapOperationGroup, SWT.NONE);
		labelGapFiller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		soapOperationTable = new SoapOperationTable(soapOperationGroup);		
		
		createListenerScopeSoap();
	}
	
	/**
	 * Wires every control of the SOAP service scope to the selected SoapService: version, WSDL
	 * mode, URL and button, prefix, namespace table and operation table.
	 */
	private void createListenerScopeSoap()
	{
		// Builds a new SoapVersion on each selection, where "" sets a version field and null
		// leaves it unset; for example "Version 1.2" gives soap11 null and soap12 "". The service
		// always receives the new object and is marked dirty, even if the choice did not change.
		soapVersion.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String newSoapVersion = soapVersion.getText();
					
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
				
				if (firstElement instanceof SoapService)
				{
					SoapService soapService = (SoapService) firstElement;
					
					// This local shadows the soapVersion combo field until the end of the block.
					SoapVersion soapVersion = new SoapVersion();
					
					if (newSoapVersion.equals("Version 1.1"))
					{
						soapVersion.setSoap11("");
						soapVersion.setSoap12(null);
					}
					
					if (newSoapVersion.equals("Version 1.2"))
					{
						soapVersion.setSoap11(null);
						soapVersion.setSoap12("");
					}
					
					if (newSoapVersion.equals("Version 1.1 & Version 1.2"))
					{
						soapVersion.setSoap11("");
						soapVersion.setSoap12("");
					}
					
					// set new soapVersion 
					soapService.setSoapVersion(soapVersion);
					markDirty();
				}			
			}
		});
		
		// Stores the parsed mode in the service's Wsdl, creating one if absent, then reshapes the
		// URL row: PROCESS turns the button into a browse button, labels the row "Process:" and
		// attaches a process drop target; any other mode restores the WSDL wording and disposes
		// that drop target.
		wsdlModus.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newWsdlModus = wsdlModus.getText();
				// valueOf needs an exact constant name; the read-only combo only offers such
				// names.
				WsdlType newWsdlType = WsdlType.valueOf(newWsdlModus);
				// set wsdl mode for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapService)
				{
					SoapService soapService = (SoapService) firstElement;
					
					if(soapService.getWsdl() == null)
					{
						Wsdl wsdl = new Wsdl();
						wsdl.setMode(newWsdlType);
						soapService.setWsdl(wsdl);
						markDirty();
					}
					else if (soapService.getWsdl().getMode() == null || !soapService.getWsdl().getMode().value().equals(newWsdlModus)) {
						soapService.getWsdl().setMode(newWsdlType);
						markDirty();
					}
				}
				
				// The row is reshaped whatever the selected element is, since this part runs
				// outside the SoapService check.
				if(newWsdlType == WsdlType.PROCESS)
				{
					wsdlUrlButton.setText(BROWSE_BUTTON_TEXT);
					wsdlUrlLabel.setText("Process:");
					dropTargetWsdlUrl = new DropTarget(lblTxtElementWsdlUrl, DND.DROP_MOVE);
					dropTargetWsdlUrl.setTransfer(ProcessPathDropTargetAdapter.TRANSFER_TYPES);
					dropTargetWsdlUrl.addDropListener(new WsdlProcessPathDropTargetAdapter(treeViewer));
				}
				else
				{
					wsdlUrlButton.setText("Load Configuration from WSDL");
					wsdlUrlLabel.setText(Messages.WebserviceEditor_WsdlUrl + ":");
					
					if(dropTargetWsdlUrl != null)
					{
						dropTargetWsdlUrl.dispose();
						dropTargetWsdlUrl = null;
					}
				}
				
				// Lays out the configuration group again so the changed label and button texts get
				// room for their new sizes.
				lblTxtElementWsdlUrl.getParent().getParent().layout();

			}
		});
		
		// Stores the URL text in the service's Wsdl, creating one when absent; an unchanged URL is
		// not stored again.
		lblTxtElementWsdlUrl.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newWsdlUrl = lblTxtElementWsdlUrl.getText();

				// set wsdl url for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapService)
				{
					SoapService soapService = (SoapService) firstElement;
					
					if(soapService.getWsdl() == null)
					{
						Wsdl wsdl = new Wsdl();
						wsdl.setUrl(newWsdlUrl);
						soapService.setWsdl(wsdl);
						markDirty();
					}
					else if (soapService.getWsdl().getUrl() == null || !soapService.getWsdl().getUrl().equals(newWsdlUrl)) {
						soapService.getWsdl().setUrl(newWsdlUrl);
						markDirty();
					}
				}
			}
		});
		
		// Outside PROCESS mode, after confirmation, all operations of the selected service are
		// removed and ParserWSDL refills the service from the URL text. In PROCESS mode a process
		// chooser opens and the converted path goes into the text.
		wsdlUrlButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String newWsdlModus = wsdlModus.getText();
				WsdlType newWsdlType = WsdlType.valueOf(newWsdlModus);
				
				if (newWsdlType != WsdlType.PROCESS)
				{
					MessageDialog dialog = new MessageDialog(getSite().getShell(), //
						Messages.WebserviceEditor_LoadFromWSDL_Warning_Title, //
						Icons.SP_ICON.getImage(), //
						Messages.WebserviceEditor_LoadFromWSDL_Warning_Message, //
						MessageDialog.WARNING, //
						new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);

					// The buttons are YES then NO, so index 0 means the user confirmed.
					if (dialog.open() == 0)
					{
						TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
						SoapService soapService = (SoapService) treeSelection.getFirstElement();

						// Parents are cleared before the list is emptied, so the removed
						// operations no longer point at the service.
						soapService.getOperations().forEach(o -> o.setParent(null));
						soapService.clearOperations();

						ParserWSDL.parseWSDL(lblTxtElementWsdlUrl.getText(), soapService);
						treeViewer.refresh();
						// Reselecting the service rebuilds this scope so its tables show the
						// operations ParserWSDL added.
						treeViewer.setSelection(new StructuredSelection(soapService), true);
						markDirty();
					}
				}
				else
				{
					FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true, false);
					dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
					
					// abort
					if (dialog.open() != Dialog.OK)
						return;

					// resource Path
					IPath path = dialog.getResult();
					lblTxtElementWsdlUrl.setText(getRelevantResourcePath(path.toString()));
					markDirty();
				}
			}
		});
		
		// Stores the chosen prefix as the WSDL target prefix, creating the Wsdl when absent; every
		// selection marks the editor dirty.
		soapServicePrefix.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// set target prefix for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapService)
				{
					SoapService soapService = (SoapService) firstElement;
					
					if (soapService.getWsdl() == null)
						soapService.setWsdl(new Wsdl());

					soapService.getWsdl().setTargetPrefix(soapServicePrefix.getText());
					markDirty();
				}
			}
		});
		
		// After the AddXsdDialog is confirmed, this code only refreshes the namespace table and
		// the prefix combo from the service; it does not add anything to the model itself.
		btnSoapXsdAdd.addSelectionListener(new SelectionAdapter()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				Optional<SoapService> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<SoapService>castedOrNull(SoapService.class));

				if (treeSelectionOpt.isPresent())
				{

					AddXsdDialog dialog = new AddXsdDialog(getEditorSite().getShell());
					dialog.setService(treeSelectionOpt.get());

					// if dialog is confirmed
					if (dialog.open() == 0)
					{
						soapXsdTable.fillData((SoapService) treeSelectionOpt.get());
						
						// refresh combo service prefix
						int servicePrefixIndex = soapServicePrefix.getSelectionIndex();
						soapServicePrefix.setItems(treeSelectionOpt.get().getNamespaces().stream().map(Namespace::getPrefix).filter(o -> o != null).toArray(String[]::new));
						soapServicePrefix.select(servicePrefixIndex);

						markDirty();
					}

					super.widgetSelected(e);
				}
			}
		});
		
		// Removes each checked Namespace straight from the service, without the executor,
		// refilling the table and the prefix combo after every removal.
		btnSoapXsdDelete.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapService)
				{
					SoapService soapService = (SoapService) firstElement;

					Object[] checkedElements = soapXsdTable.getTable().getCheckedElements();

					for (int i = 0; i < checkedElements.length; i++)
					{
						if (checkedElements[i] instanceof Namespace)
						{
							soapService.removeNamespace((Namespace) checkedElements[i]);
							soapXsdTable.fillData((SoapService) soapService);
							
							// refresh combo service prefix
							int servicePrefixIndex = soapServicePrefix.getSelectionIndex();
							soapServicePrefix.setItems(soapService.getNamespaces().stream().map(Namespace::getPrefix).toArray(String[]::new));
							soapServicePrefix.select(servicePrefixIndex);

							markDirty();
						}
					}
				}
			}
		});
		
		// Opens EditXsdDialog for the double-clicked namespace only when both the tree selection
		// and the table selection resolve; on confirm the table and prefix combo are refreshed the
		// same way as after an add.
		soapXsdTable.getTable().addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				@SuppressWarnings("unchecked")
				Optional<SoapService> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<SoapService>castedOrNull(SoapService.class));

				@SuppressWarnings("unchecked")
				Optional<Namespace> tableSelectionOpt = Utils.<StructuredSelection>castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<Namespace>castedOrNull(Namespace.class));

				if (treeSelectionOpt.isPresent() && tableSelectionOpt.isPresent())
				{

					EditXsdDialog dialog = new EditXsdDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
					dialog.setService(treeSelectionOpt.get());
					dialog.setNamspace(tableSelectionOpt.get());

					// if dialog is confirmed
					if (dialog.open() == 0)
					{
						soapXsdTable.fillData((SoapService) treeSelectionOpt.get());
					
						// refresh combo service prefix
						int servicePrefixIndex = soapServicePrefix.getSelectionIndex();
						soapServicePrefix.setItems(treeSelectionOpt.get().getNamespaces().stream().map(Namespace::getPrefix).filter(o -> o != null).toArray(String[]::new));
						soapServicePrefix.select(servicePrefixIndex);

						markDirty();
					}
				}
			}
		});
		
		// Only checking or unchecking the namespace with prefix "xsd" changes the Delete button;
		// for example checking xsd disables Delete even while other rows are checked, and
		// unchecking it enables Delete again.
		soapXsdTable.getTable().addCheckStateListener(new ICheckStateListener()
		{
			@Override
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				Optional<Namespace> tableSelectionOpt = Utils.<Namespace>castedOptionalOfNullable(Namespace.class, event.getElement());

				if(tableSelectionOpt.isPresent() && "xsd".equals(tableSelectionOpt.get().getPrefix()) && event.getChecked())
					btnSoapXsdDelete.setEnabled(false);
				else if(tableSelectionOpt.isPresent() && "xsd".equals(tableSelectionOpt.get().getPrefix()) && !event.getChecked())
					btnSoapXsdDelete.setEnabled(true);
			}
		});
		
		// Asks for a name checked by SoapOperationNameValidator against the selected service, then
		// adds a new SoapOperation through the executor. AddNodeOperation receives the
		// constructor, the name setter, the name, and the add and remove functions it uses to do
		// and undo. No markDirty call here; the dirty flag comes from the history listener.
		btnSoapOperationAdd.addSelectionListener(new SelectionAdapter()
		{
			@SuppressWarnings("unchecked")
			public void widgetSelected(SelectionEvent e)
			{
				Optional<SoapService> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<SoapService>castedOrNull(SoapService.class));

				if(treeSelectionOpt.isPresent())
				{
					RestElementNameDialog dialog = new RestElementNameDialog(Display.getCurrent().getActiveShell(), //
							CommonMessages.Add_Soap_Operation, null, "", //
							new SoapOperationNameValidator((SoapService) treeSelectionOpt.get()));

					if (dialog.open() == Dialog.OK)
					{
						IUndoableOperation operation = new AddNodeOperation<>((SoapService) treeSelectionOpt.get(), SoapOperation::new, Operation::setName, dialog.getValue(), SoapService::addOperation, SoapService::removeOperation);
						executor.execute(operation);
					}
				}
			}
		});

		// Deletes each checked SoapOperation through the executor, refilling the table after each
		// one and also calling markDirty.
		btnSoapOperationDelete.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				@SuppressWarnings("unchecked")
				Optional<SoapService> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<SoapService>castedOrNull(SoapService.class));

				if (treeSelectionOpt.isPresent())
				{
					Object[] checkedElements = soapOperationTable.getTable().getCheckedElements();

					for (int i = 0; i < checkedElements.length; i++)
					{
						if (checkedElements[i] instanceof  SoapOperation)
						{
							WebserviceNode so = (WebserviceNode) checkedElements[i];
							
							IUndoableOperation operation = new DeleteRestElementOperation(so, false);
							executor.execute(operation);
							soapOperationTable.fillData(treeSelectionOpt.get());

							markDirty();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Scope for SoapOperation selections: name field, access restriction, the same configuration
	 * rows as the HTTP operation scope but with wider mode lists, then input and output message
	 * groups, each with Add, Delete and a parts table.
	 */
	private void createScopeSoapOperation()
	{
		grpScopeSoapOperation = new Group(rightPane, SWT.NONE);
		grpScopeSoapOperation.setText(Messages.WebserviceEditor_SoapOperation);
		grpScopeSoapOperation.setLayout(new GridLayout(1, false));

		cmpScope = new Composite(grpScopeSoapOperation, SWT.NONE);
		cmpScope.setLayout(new GridLayout(2, false));
		cmpScope.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		soapOperationName = new LabelTextComposite(cmpScope, Messages.RestEditor_ElementName, 110, 1);
		
		// create access restriction
		createGroupAccessRestriction(grpScopeSoapOperation);
		
		// 
		// Group Operation Configuration
		//
		Group group = new Group(grpScopeSoapOperation, SWT.NONE);
		group.setText("Operation Configuration");
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));		
	
		Composite comp = new Composite(group, SWT.NONE);
		comp.setLayout(new GridLayout(4, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		addLeftMargin(comp);
		
		Label processPath = new Label(comp, SWT.NONE);
		processPath.setText("Process Path:");
		processPath.setLayoutData(new GridData(110, 15));
		
		soapOperationProcessPath = new Text(comp, SWT.BORDER);
		soapOperationProcessPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		soapOperationButton = new Button(comp, SWT.NONE);
		soapOperationButton.setText(BROWSE_BUTTON_TEXT);
		
		addLeftMargin(comp);
		
		// Input offers every InputOutputType value; output offers only the modes returned by
		// InputOutputType.getOutputModes.
		String[] inputModus = Stream.of(InputOutputType.values()).map(InputOutputType::value).toArray(String[]::new);
		Label labelInputModus = new Label(comp, SWT.NONE);
		labelInputModus.setText(Messages.WebserviceEditor_InputMode + ":");
		labelInputModus.setLayoutData(new GridData(110, 15));
		soapInputModus = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		soapInputModus.setItems(inputModus);
		soapInputModus.setLayoutData(new GridData(215, 15));

		addEmptyElement(comp);
		
		addLeftMargin(comp);
		 
		String[] outputModus = InputOutputType.getOutputModes().stream().map(InputOutputType::value).toArray(String[]::new);
		Label labelOutputModus = new Label(comp, SWT.NONE);
		labelOutputModus.setText(Messages.WebserviceEditor_OutputMode + ":");
		labelOutputModus.setLayoutData(new GridData(110, 15));
		soapOutputModus = new ImageCombo(comp, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		soapOutputModus.setItems(outputModus);
		soapOutputModus.setLayoutData(new GridData(215, 15));

		addEmptyElement(comp);	

		addLeftMargin(comp);
		
		operationPlaceholdersEnabledComposite(comp);
		
		//
		// Group Input
		//
		Group groupInputMessage = new Group(grpScopeSoapOperation, SWT.NONE);
		groupInputMessage.setText(Messages.WebserviceEditor_InputMessage);
		groupInputMessage.setLayout(new GridLayout(4, false));
		groupInputMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The first label grabs the extra width, so Add and Delete sit to its right.
		Label label6 = new Label(groupInputMessage, SWT.NONE);
		label6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAddInputMessage = new Button(groupInputMessage, SWT.NONE);
		btnAddInputMessage.setText(Messages.WebserviceEditor_AddButton);
		btnAddInputMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btnDeleteInputMessage = new Button(groupInputMessage, SWT.NONE);
		btnDeleteInputMessage.setText(Messages.WebserviceEditor_DeleteButton);
		btnDeleteInputMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		soapInputMessageTable = new SoapMessageTable(groupInputMessage);
		
		//
		// Group Output
		//
		Group groupOutputMessage = new Group(grpScopeSoapOperation, SWT.NONE);
		groupOutputMessage.setText(Messages.WebserviceEditor_OutputMessage);
		groupOutputMessage.setLayout(new GridLayout(4, false));
		groupOutputMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label21 = new Label(groupOutputMessage, SWT.NONE);
		label21.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAddOutputMessage = new Button(groupOutputMessage, SWT.NONE);
		btnAddOutputMessage.setText(Messages.WebserviceEditor_AddButton);
		btnAddOutputMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		btnDeleteOutputMessage = new Button(groupOutputMessage, SWT.NONE);
		btnDeleteOutputMessage.setText(Messages.WebserviceEditor_DeleteButton);
		btnDeleteOutputMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		soapOutputMessageTable = new SoapMessageTable(groupOutputMessage);
		
		createListenerScopeSoapOperation();
	}
	
	/**
	 * Adds the placeholders label and combo to parent and binds the combo to the
	 * placeholdersEnabled flag of the selected Operation. Both operation scopes call it, so the
	 * tree selection listener's rebuild right before each fill is what keeps placeholderModus
	 * pointing at the visible combo.
	 */
	private void operationPlaceholdersEnabledComposite(Composite parent)
	{
		 // <placeholders enabled="true" />
		Label placeholderEnabledLabel = new Label(parent, SWT.NONE);
		placeholderEnabledLabel.setText(Messages.WebserviceEditor_Placeholders + ":");
		placeholderEnabledLabel.setLayoutData(new GridData(110, 15));
		
		placeholderModus = new ImageCombo(parent, SWT.READ_ONLY | SWT.BORDER, false, UIConstants.RGB_WHITE);
		placeholderModus.setItems(new String[]{Messages.Enabled, Messages.Disabled});
		
		placeholderModus.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Any text other than Messages.Enabled counts as false.
				boolean newSelection = Messages.Enabled.equals(placeholderModus.getText());
					
				// set placeholder state for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
				
				if (firstElement instanceof Operation)
				{
					Operation operation = (Operation) firstElement;
					
					// A null flag counts as a change, so the first selection always stores a
					// Boolean.
					if (operation.getPlaceholdersEnabled() == null || !operation.getPlaceholdersEnabled().equals(newSelection))
					{
						operation.setPlaceholdersEnabled(newSelection);
						markDirty();
					}
				}	
			}
		});
		
		placeholderModus.setLayoutData(new GridData(215, 15));
	}
	
	/**
	 * Wires the SOAP operation scope to the selected SoapOperation: name, process path, modes, and
	 * adding, editing and deleting message parts.
	 */
	private void createListenerScopeSoapOperation()
	{
		soapOperationName.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newSoapOperationName = soapOperationName.getMText().getText();

				// set name for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation soapOperation = (SoapOperation) firstElement;
					
					// The equality check keeps the fill, which writes the current name, from
					// marking the editor dirty.
					if (!soapOperation.getName().equals(newSoapOperationName))
					{
						soapOperation.setName(newSoapOperationName);
						treeViewer.refresh();
						markDirty();
					}
				}
			}
		});
		
		soapOperationProcessPath.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newOperationProcessPath = soapOperationProcessPath.getText();

				// set process path for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					if (operation.getProcess() == null || !operation.getProcess().equals(newOperationProcessPath))
					{
						operation.setProcess(newOperationProcessPath);
						markDirty();
					}
				}
			}
		});
		
		soapOperationButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), true, false);
				dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
				
				// abort
				if (dialog.open() != Dialog.OK)
					return;

				// resource Path
				IPath path = dialog.getResult();
				soapOperationProcessPath.setText(getRelevantResourcePath(path.toString()));
				
			}
		});
		
		DropTarget dropTarget = new DropTarget(soapOperationProcessPath, DND.DROP_MOVE);
		dropTarget.setTransfer(ProcessPathDropTargetAdapter.TRANSFER_TYPES);
		dropTarget.addDropListener(new ProcessPathDropTargetAdapter(treeViewer, currentProject));
		
		soapInputModus.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newInputModus = soapInputModus.getText();

				// set input handler for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					if (operation.getInputHandler() == null || !operation.getInputHandler().getType().value().equals(newInputModus))
					{
						InputOutputHandler inputHandler = new InputOutputHandler();
						inputHandler.setType(InputOutputType.fromValue(newInputModus));
						operation.setInputHandler(inputHandler);
						markDirty();
					}
				}
			}
		});
		
		soapOutputModus.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				String newOutputModus = soapOutputModus.getText();

				// set output handler for selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					if (operation.getOutputHanlder() == null || !operation.getOutputHanlder().getType().value().equals(newOutputModus))
					{
						InputOutputHandler outputHandler = new InputOutputHandler();
						outputHandler.setType(InputOutputType.fromValue(newOutputModus));
						operation.setOutputHanlder(outputHandler);
						markDirty();
					}
				}
			}
		});
		
		// Collects "prefix:qname" proposals for elements and types from every namespace of the
		// parent SoapService; prefix tns with element Order gives "tns:Order". On OK it builds a
		// Part using the dialog value as element or type according to the chosen kind, and creates
		// the input when the operation has none yet.
		btnAddInputMessage.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					SoapMessagePartDialog dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());

					// create namespace proposals
					List<String> elementProposalList = new ArrayList<>();
					List<String> typeProposalList = new ArrayList<>();

					for (Namespace namespace : ((SoapService) operation.getParent()).getNamespaces())
					{
						for (XsdElement element : namespace.getElements())
							elementProposalList.add(namespace.getPrefix() + ":" + element.getQname());

						for (XsdType type : namespace.getTypes())
							typeProposalList.add(namespace.getPrefix() + ":" + type.getQname());
					}

					dialog.setTypeProposals(typeProposalList.toArray(new String[0]));
					dialog.setElementProposals(elementProposalList.toArray(new String[0]));

					if (dialog.open() == 0)
					{
						Part part = new Part();
						part.setName(dialog.getName());

						// Only "Element" and "Type" set a value; any other kind text leaves both
						// unset, and the part is still added.
						if (dialog.getType().equals("Element"))
							part.setElement(dialog.getPart());

						if (dialog.getType().equals("Type"))
							part.setType(dialog.getPart());

						if (operation.getInput() == null)
						{
							InputOutput input = new InputOutput();
							input.addPart(part);
							operation.setInput(input);
						}
						else
							operation.getInput().addPart(part);

						soapInputMessageTable.fillData(operation.getInput());
						markDirty();
					}
				}
			} 
		});
		
		// Same flow as the input Add button, with the proposal arrays built by streams instead of
		// loops.
		btnAddOutputMessage.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					String[] typeProposal = ((SoapService) operation.getParent()).getNamespaces().stream() //
							.flatMap(n -> n.getTypes().stream().map(t -> n.getPrefix() + ":" + t.getQname())) //  
							.toArray(String[]::new);
					
					String[] elementProposal = ((SoapService) operation.getParent()).getNamespaces().stream() //
							.flatMap(n -> n.getElements().stream().map(e -> n.getPrefix() + ":" + e.getQname())) //  
							.toArray(String[]::new);

					SoapMessagePartDialog dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
					dialog.setTypeProposals(typeProposal);
					dialog.setElementProposals(elementProposal);

					if (dialog.open() == 0)
					{
						Part part = new Part();
						part.setName(dialog.getName());

						if (dialog.getType().equals("Element"))
							part.setElement(dialog.getPart());

						if (dialog.getType().equals("Type"))
							part.setType(dialog.getPart());

						if (operation.getOutput() == null)
						{
							InputOutput output = new InputOutput();
							output.addPart(part);
							operation.setOutput(output);
						}
						else
							operation.getOutput().addPart(part);

						soapOutputMessageTable.fillData(operation.getOutput());
						markDirty();
					}
				}
			}
		});
		
		// Edits the double-clicked part in place. Choosing Element clears the type and choosing
		// Type clears the element, so switching the kind does not leave the old value on the part.
		soapInputMessageTable.getTable().addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				@SuppressWarnings("unchecked")
				Optional<SoapOperation> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<SoapOperation>castedOrNull(SoapOperation.class));

				@SuppressWarnings("unchecked")
				Optional<Part> tableSelectionOpt = Utils.<StructuredSelection>castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<Part>castedOrNull(Part.class));

				if (treeSelectionOpt.isPresent() && tableSelectionOpt.isPresent())
				{
					SoapOperation operation = (SoapOperation) treeSelectionOpt.get();

					SoapMessagePartDialog dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
					dialog.setPart(tableSelectionOpt.get());

					// create namespace proposals
					List<String> elementProposalList = new ArrayList<>();
					List<String> typeProposalList = new ArrayList<>();

					for (Namespace namespace : ((SoapService) operation.getParent()).getNamespaces())
					{
						for (XsdElement element : namespace.getElements())
							elementProposalList.add(namespace.getPrefix() + ":" + element.getQname());

						for (XsdType type : namespace.getTypes())
							typeProposalList.add(namespace.getPrefix() + ":" + type.getQname());
					}

					dialog.setTypeProposals(typeProposalList.toArray(new String[0]));
					dialog.setElementProposals(elementProposalList.toArray(new String[0]));

					if (dialog.open() == 0)
					{
						Part part = tableSelectionOpt.get();
						part.setName(dialog.getName());

						if (dialog.getType().equals("Element"))
						{
							part.setElement(dialog.getPart());
							part.setType(null);
						}

						if (dialog.getType().equals("Type"))
						{
							part.setElement(null);
							part.setType(dialog.getPart());
						}

						soapInputMessageTable.fillData(operation.getInput());
						markDirty();
					}
				}
			}
		});
		
		// Same in-place edit as for input parts, applied to the output table and refilled from the
		// operation's output.
		soapOutputMessageTable.getTable().addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				@SuppressWarnings("unchecked")
				Optional<SoapOperation> treeSelectionOpt = Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, treeViewer.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<SoapOperation>castedOrNull(SoapOperation.class));

				@SuppressWarnings("unchecked")
				Optional<Part> tableSelectionOpt = Utils.<StructuredSelection>castedOptionalOfNullable(StructuredSelection.class, event.getSelection())
						.map(StructuredSelection::getFirstElement)
						.map(Utils.<Part>castedOrNull(Part.class));

				if (treeSelectionOpt.isPresent() && tableSelectionOpt.isPresent())
				{
					SoapOperation operation = (SoapOperation) treeSelectionOpt.get();

					SoapMessagePartDialog dialog = new SoapMessagePartDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
					dialog.setPart(tableSelectionOpt.get());

					// create namespace proposals
					List<String> elementProposalList = new ArrayList<>();
					List<String> typeProposalList = new ArrayList<>();

					for (Namespace namespace : ((SoapService) operation.getParent()).getNamespaces())
					{
						for (XsdElement element : namespace.getElements())
							elementProposalList.add(namespace.getPrefix() + ":" + element.getQname());

						for (XsdType type : namespace.getTypes())
							typeProposalList.add(namespace.getPrefix() + ":" + type.getQname());
					}

					dialog.setTypeProposals(typeProposalList.toArray(new String[0]));
					dialog.setElementProposals(elementProposalList.toArray(new String[0]));

					if (dialog.open() == 0)
					{
						Part part = tableSelectionOpt.get();
						part.setName(dialog.getName());

						if (dialog.getType().equals("Element"))
						{
							part.setElement(dialog.getPart());
							part.setType(null);
						}

						if (dialog.getType().equals("Type"))
						{
							part.setElement(null);
							part.setType(dialog.getPart());
						}

						soapOutputMessageTable.fillData(operation.getOutput());
						markDirty();
					}
				}
			}
		});
		
		// Returns without any change when no part is checked. Otherwise every checked part is
		// removed from the input before the emptiness test below.
		btnDeleteInputMessage.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					List<Part> parts = soapInputMessageTable.getCheckedElements();

					if (!parts.isEmpty())
					{
						for (Part part : parts)
							operation.getInput().removePart(part);
	
						// handle table data; if table is empty make input none again
						if (operation.getInput().getParts().isEmpty())
						{
							operation.setInput(null);
							soapInputMessageTable.clearData();
						}
						else
							soapInputMessageTable.fillData(operation.getInput());
	
						markDirty();
					}
				}
			}
		});
		
		// Same removal as for input parts, applied to the operation's output and its table.
		btnDeleteOutputMessage.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof SoapOperation)
				{
					SoapOperation operation = (SoapOperation) firstElement;
					
					List<Part> parts = soapOutputMessageTable.getCheckedElements();

					if (!parts.isEmpty())
					{
						for (Part part : parts)
							operation.getOutput().removePart(part);
	
						// handle table data; if table is empty make output none again
						if (operation.getOutput().getParts().isEmpty())
						{
							operation.setOutput(null);
							soapOutputMessageTable.clearData();
						}
						else
							soapOutputMessageTable.fillData(operation.getOutput());
	
						markDirty();
					}
				}
			}
		});
	}

	/**
	 * Builds the six access-restriction rows in a FormLayout, each attached 5 pixels below the
	 * previous row and 5 from the left edge, then wires their listeners. Each call replaces the
	 * shared row fields, so the rows built by the newest scope are the ones those fields refer to.
	 */
	private void createGroupAccessRestriction(Group group)
	{
		//
		// Access Restriction
		//
		grpAccessRestriction = new Group(group, SWT.NONE);
		grpAccessRestriction.setText("Access Restriction");
		grpAccessRestriction.setLayout(new GridLayout(1, false));
		grpAccessRestriction.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		cmpAccessRestriction = new Composite(grpAccessRestriction, SWT.NONE);
		cmpAccessRestriction.setLayout(new FormLayout());
		
		// The first row has no top attachment and so sits at the top of the composite.
		lblTxtRealm = new LabelTextWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_ElementRealm, 110, 215, true, Messages.RestEditor_InheritFromParent);
		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 5);
		lblTxtRealm.getComposite().setLayoutData(fd);
		
		lblTxtClient = new LabelTextWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_ElementClient, 110, 215, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtRealm.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblTxtClient.getComposite().setLayoutData(fd);

		lblTxtClientCredential = new LabelTextWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_ElementClientCredential, 110, 215, true,  Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtClient.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblTxtClientCredential.getComposite().setLayoutData(fd);

		lblCmbGuestAllowed = new LabelImageComboWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_GuestAllowed, 110, 210, BOOLEAN_VALUES, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblTxtClientCredential.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblCmbGuestAllowed.getComposite().setLayoutData(fd);
		
		// Items are the TokenReturnType constant names, parsed back with valueOf in the listeners.
		String[] tokenReturnValues = Stream.of(TokenReturnType.values()).map(TokenReturnType::name).toArray(String[]::new);
		lblCmbTokenReturn = new LabelImageComboWithCheckboxComposite(cmpAccessRestriction, Messages.RestEditor_TokenReturn, 110, 210, tokenReturnValues, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblCmbGuestAllowed.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		lblCmbTokenReturn.getComposite().setLayoutData(fd);
		
		String[] loginFailureValues = Stream.of(LoginFailureReturnType.values()).map(LoginFailureReturnType::name).toArray(String[]::new);
		loginFailureReturn = new LabelImageComboWithCheckboxComposite(cmpAccessRestriction, Messages.RestOperationGroup_TableColumnLoginFailureReturn + ":", 110, 210, loginFailureValues, true, Messages.RestEditor_InheritFromParent);
		fd = new FormData();
		fd.top = new FormAttachment(lblCmbTokenReturn.getComposite(), 5, SWT.BOTTOM);
		fd.left = new FormAttachment(0, 5);
		loginFailureReturn.getComposite().setLayoutData(fd);
		
		createListenerAccessRestriction();
	}
	
	/**
	 * Binds one text row to a String property of the selected node. Checking the box stores null,
	 * so the node inherits, and shows the inherited value; unchecking stores the current text as
	 * the node's own value. Typing stores the text only while the box is unchecked, so an
	 * inherited value shown in the text is never written to the node.
	 */
	private void registerListeners(LabelTextWithCheckboxComposite composite, BiConsumer<WebserviceNode, String> setter, Function<WebserviceNode, String> parentValueProducer) {
		composite.getMCheckBox().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
		
				if(firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;

					if (composite.isSelected())
					{
						setter.accept(accessRestriction, null);
						// The node's value was just set to null, so the walk starts at the node
						// and in effect returns its nearest ancestor's value; for an operation
						// under a service with realm "r1", this shows "r1".
						composite.setText(getValueFromParent(parentValueProducer, accessRestriction));
					}
					else
					{
						setter.accept(accessRestriction, composite.getMText().getText());
					}
					markDirty();
				}
			}
		});
		
		composite.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e) {
				String newValue = composite.getMText().getText();

				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof WebserviceNode) {
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;
					if(!composite.isSelected())
					{
						setter.accept(accessRestriction, newValue);
						markDirty();
					}
				}
			}
		});
	}
	
	/**
	 * Text rows go through registerListeners; the three combo rows repeat the same checkbox and
	 * modify pattern by hand with Boolean and enum values.
	 */
	private void createListenerAccessRestriction()
	{
		registerListeners(lblTxtRealm, WebserviceNode::setRealm, WebserviceNode::getRealm);
		registerListeners(lblTxtClient, WebserviceNode::setClientName, WebserviceNode::getClientName);
		registerListeners(lblTxtClientCredential, WebserviceNode::setClientCredential, WebserviceNode::getClientCredential);

		// Restriction Guest Allowed		
		lblCmbGuestAllowed.getMCheckBox().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
		
				if(firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;

					if (lblCmbGuestAllowed.isSelected())
					{
						accessRestriction.setGuestAllowed(null);
						lblCmbGuestAllowed.getMText().setText(getGuestAllowedFromParent(accessRestriction).toString());
					}
					else
					{
						// Only the exact text "true" gives true; any other text stores false.
						if(lblCmbGuestAllowed.getMText().getText().equals("true"))
							accessRestriction.setGuestAllowed(true);
						else
							accessRestriction.setGuestAllowed(false);
					}
					markDirty();
				}
			}
		});
		
		lblCmbGuestAllowed.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				boolean guestAllowed = false;
				
				if(lblCmbGuestAllowed.getMText().getText().equals("true"))
					guestAllowed = true;
					
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;
					
					if(!lblCmbGuestAllowed.isSelected())
					{
						accessRestriction.setGuestAllowed(guestAllowed);
						markDirty();
					}
				}
			}
		});
		
		// Restriction Token Return
		lblCmbTokenReturn.getMCheckBox().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
		
				if(firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;

					if (lblCmbTokenReturn.isSelected())
					{
						accessRestriction.setTokenReturn(null);
						lblCmbTokenReturn.getMText().setText(getTokenReturnFromParent(accessRestriction).toString());
					}
					else
					{
						// valueOf parses the combo text as a TokenReturnType constant name.
						accessRestriction.setTokenReturn(TokenReturnType.valueOf(lblCmbTokenReturn.getMText().getText()));
					}
					markDirty();
				}
			}
		});
		
		lblCmbTokenReturn.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;
					
					if(!lblCmbTokenReturn.isSelected())
					{
						accessRestriction.setTokenReturn(TokenReturnType.valueOf(lblCmbTokenReturn.getMText().getText()));
						markDirty();
					}
				}
			}
		});
		
		// Restriction Login Failure Return
		loginFailureReturn.getMCheckBox().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();
		
				if(firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;

					if (loginFailureReturn.isSelected())
					{
						accessRestriction.setLoginFailureReturn(null);
						loginFailureReturn.getMText().setText(getLoginFailureReturnFromParent(accessRestriction).toString());
					}
					else
					{
						// valueOf parses the combo text as a LoginFailureReturnType constant name.
						accessRestriction.setLoginFailureReturn(LoginFailureReturnType.valueOf(loginFailureReturn.getMText().getText()));
					}
					markDirty();
				}
			}
		});
		
		loginFailureReturn.getMText().addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object firstElement = treeSelection.getFirstElement();

				if (firstElement instanceof WebserviceNode)
				{
					WebserviceNode accessRestriction = (WebserviceNode) firstElement;
					
					if(!loginFailureReturn.isSelected())
					{
						accessRestriction.setLoginFailureReturn(LoginFailureReturnType.valueOf(loginFailureReturn.getMText().getText()));
						markDirty();
					}
				}
			}
		});
	}

	/**
	 * Hooks the filter widgets: the text sets the PatternFilter pattern, and each checkbox sets
	 * one ServiceFilter flag. Each change refreshes the tree so both filters run again.
	 */
	private void createListeners()
	{
		filterText.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent me)
			{
				patternFilter.setPattern(filterText.getText());
				treeViewer.refresh();
			}
		});
		
		checkboxFileFilter.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				serviceFilter.setFileFilterSelected(checkboxFileFilter.getSelection());
				treeViewer.refresh();
			}
		});
		
		checkboxRestFilter.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				serviceFilter.setHttpFilterSelected(checkboxRestFilter.getSelection());
				treeViewer.refresh();
			}
		});
		
		checkboxSoapFilter.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				serviceFilter.setSoapFilterSelected(checkboxSoapFilter.getSelection());
				treeViewer.refresh();
			}
		});
	}

	/**
	 * Builds the tree with both filters, content and label providers, drag and drop, the sorter
	 * and the context menu, then adds the selection listener that drives the right pane. The drop
	 * adapter receives this editor and currentProject.
	 */
	private void createTreeView(Composite composite)
	{
		// Tree Viewer
		treeViewer = new TreeViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeViewer.addFilter(patternFilter);
		treeViewer.addFilter(serviceFilter);
		treeViewer.setContentProvider(new WebserviceTreeContentProvider());
		treeViewer.setLabelProvider(new WebserviceTreeLabelProvider());

		// Drag Support
		int dragOperations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		WebserviceTreeViewerDragAdapter dragListener = new WebserviceTreeViewerDragAdapter(treeViewer);
		DragSource dragSource = new DragSource(treeViewer.getControl(), dragOperations);
		dragSource.setTransfer(WebserviceTreeViewerDragAdapter.TRANSFER_TYPES);
		dragSource.addDragListener(dragListener);
		
		
		// Drop Support
		treeViewer.addDropSupport(DND.DROP_MOVE, WebserviceTreeViewerDropAdapter.TRANSFER_TYPES, new WebserviceTreeViewerDropAdapter(this, currentProject));

		// The input is set before the comparator; setting a comparator refreshes the viewer in
		// sorted order.
		loadTreeViewInput();

		treeViewer.setComparator(new WebserviceTreeSorter());

		new WebserviceEditorContextMenueSchema().create(treeViewer);

		// add selection changed listener to the treeviewer
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override 
			public void selectionChanged(SelectionChangedEvent event)
			{
				// Get selected element
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();
				Object selectedElement = treeSelection.getFirstElement();

				// Every selection builds a fresh scope group with createScopeX before filling it.
				// The create methods reassign the shared widget fields (lblTxtRealm,
				// placeholderModus, cmpScope and the rest), so each fill must run after its
				// matching create. Otherwise it writes into widgets of a group that is not on top.
				// The previous group of the same kind is disposed before it is rebuilt, and only
				// the stack's topControl is shown.
				if (selectedElement instanceof ServiceHolderNode)
				{
					grpScopeNode.dispose();
					createScopeNode();
					ServiceHolderNode selectedNode = (ServiceHolderNode) selectedElement;
					fillScopeNodeForSelectedElement(selectedNode);
					stackLayout.topControl = grpScopeNode;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE);
				}
				
				// The checks are independent ifs; a selected element matching none of these types
				// leaves the shown group unchanged.
				if (selectedElement instanceof FileService)
				{
					grpScopeFile.dispose();
					createScopeFile();
					FileService fileService = (FileService) selectedElement;
					fillScopeFileServiceForSelectedElement(fileService);
					stackLayout.topControl = grpScopeFile;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_SMALLSCOPE);
				}
				
				if (selectedElement instanceof HttpService)
				{
					grpScopeRest.dispose();
					// popupMenu belongs to the Add button of the old HTTP group, so it is disposed
					// along with that group before createScopeRest makes a new one.
					popupMenu.dispose();
					createScopeRest();
					HttpService httpService = (HttpService) selectedElement;
					fillScopeHttpServiceForSelectedElement(httpService);
					stackLayout.topControl = grpScopeRest;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE);
				}
				
				// SOAP operations are excluded here so they reach only the SOAP operation scope
				// below.
				if (selectedElement instanceof Operation && !(selectedElement instanceof SoapOperation))
				{
					grpScopeRestOperation.dispose();
					createScopeRestOperation();
					Operation operation = (Operation) selectedElement;
					fillScopeOperationForSelectedElement(operation);
					stackLayout.topControl = grpScopeRestOperation;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_MEDIUMSCOPE);
				}
				

				if (selectedElement instanceof SoapService)
				{
					grpScopeSoap.dispose();
					createScopeSoap();
					SoapService soapService = (SoapService) selectedElement;
					fillScopeSoapServiceForSelectedElement(soapService);
					stackLayout.topControl = grpScopeSoap;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_LARGESCOPE);
				}
				
				if (selectedElement instanceof SoapOperation)
				{
					grpScopeSoapOperation.dispose();
					createScopeSoapOperation();
					SoapOperation soapOperation = (SoapOperation) selectedElement;
					fillScopeSoapOperationForSelectedElement(soapOperation);
					stackLayout.topControl = grpScopeSoapOperation;
					rightPane.layout();
					sc.setMinHeight(WEBSERVICE_SCROLLCOMPOSITE_MINHEIGHT_LARGESCOPE);
				}
			}
		});
	}

	/**
	 * Shows the node's class name and name, then its access restriction.
	 */
	private void fillScopeNodeForSelectedElement(ServiceHolderNode selectedElement)
	{
		// fill Element Name for selected element
		lblTxtElementName.setLabelText(selectedElement.getClass().getSimpleName() + ":");
		lblTxtElementName.setText(selectedElement.getName());

		// fill Access Restriction
		fillAccessRestriction(selectedElement);
	}
	
	/**
	 * A null path leaves the text of the freshly built scope empty.
	 */
	private void fillScopeFileServiceForSelectedElement(FileService fileService)
	{
		// fill File Path for selected element
		String path = fileService.getPath();
		if(path != null)
			lblTxtFileServicePath.setText(path);
		
		// fill Access Restriction
		fillAccessRestriction(fileService);
	}
	
	/**
	 * Fills the operations table from the service, then its access restriction.
	 */
	private void fillScopeHttpServiceForSelectedElement(HttpService httpService)
	{
		// create Operation table for selected Rest Service
		restOperationTable.fillData(httpService);
		
		// fill Access Restriction
		fillAccessRestriction(httpService);
	}

	/**
	 * Optional.of holds the operation, so each map step only guards a nullable property. Input and
	 * output default to HTTP_METAXML when the operation has no handler, and placeholders default
	 * to Disabled when the flag is null.
	 */
	private void fillScopeOperationForSelectedElement(Operation operation)
	{
		Optional<Operation> optOperation = Optional.of(operation);
		
		// fill Element Name for selected element
		optOperation.map(Operation::getName).ifPresent(lblTxtElementTyp::setText);
		
		optOperation.map(Operation::getProcess).ifPresent(restOperationProcessPath::setText);
		
		restInputModus.setText(optOperation.map(Operation::getInputHandler).map(InputOutputHandler::getType).map(InputOutputType::value).orElse(InputOutputType.HTTP_METAXML.value()));
		
		restOutputModus.setText(optOperation.map(Operation::getOutputHanlder).map(InputOutputHandler::getType).map(InputOutputType::value).orElse(InputOutputType.HTTP_METAXML.value()));

		// placeholders
		placeholderModus.setText(optOperation.map(Operation::getPlaceholdersEnabled).map(b -> (boolean)b?Messages.Enabled:Messages.Disabled).orElse(Messages.Disabled));
		
		// fill Access Restrictions
		fillAccessRestriction(operation);
	}
	
	/**
	 * The prefix combo gets only non-null prefixes. WSDL mode, URL and target prefix are written
	 * only when present, so the freshly built widgets stay empty otherwise.
	 */
	private void fillScopeSoapServiceForSelectedElement(SoapService soapService)
	{
		// Target Prefix
		String[] prefixItems = soapService.getNamespaces().stream().map(Namespace::getPrefix).filter(Objects::nonNull).toArray(String[]::new);
		soapServicePrefix.setItems(prefixItems);

		Wsdl wsdl = soapService.getWsdl(); 
		// Wsdl Mode & Wsdl URL & Target Prefix
		if(wsdl != null)
		{
			if(wsdl.getMode() != null)
				wsdlModus.setText(wsdl.getMode().value());
			
			if(wsdl.getUrl() != null)
				lblTxtElementWsdlUrl.setText(wsdl.getUrl());
			
			if(wsdl.getTargetPrefix() != null)
				soapServicePrefix.setText(soapService.getWsdl().getTargetPrefix());
		}
		
		// SOAP Version
		if (soapService.getSoapVersion() != null)
		{
			// When neither flag is set, the soapVersion combo stays empty.
			boolean soap11 = (soapService.getSoapVersion().isSoap11() ? true : false);
			boolean soap12 = (soapService.getSoapVersion().isSoap12() ? true : false);
			
			if(soap11 && soap12)
			{
				soapVersion.setText("Version 1.1 & Version 1.2");
			}
			
			if(soap11 && soap12 == false)
			{
				soapVersion.setText("Version 1.1");
			}
			
			if(soap11 == false && soap12)
			{
				soapVersion.setText("Version 1.2");
			}
		}	
				
		// Namespace Table
		soapXsdTable.fillData(soapService);
		
		// fill Operations Table for Selected Service
		soapOperationTable.fillData(soapService);
		
		// fill Access Restriction for Selected Service
		fillAccessRestriction(soapService);
	}
	
	/**
	 * Modes default to SOAP_ENVELOPE when no handler is set, placeholders to Disabled; the parts
	 * tables are filled only when the operation has an input or output.
	 */
	private void fillScopeSoapOperationForSelectedElement(SoapOperation soapOperation)
	{
		Optional<SoapOperation> optSoapOperation = Optional.of(soapOperation);
		// fill Element Name for selected element
		optSoapOperation.map(Operation::getName).ifPresent(soapOperationName::setText);
		
		optSoapOperation.map(Operation::getProcess).ifPresent(soapOperationProcessPath::setText);
		
		soapInputModus.setText(optSoapOperation.map(Operation::getInputHandler).map(InputOutputHandler::getType).map(InputOutputType::value).orElse(InputOutputType.SOAP_ENVELOPE.value()));
		
		soapOutputModus.setText(optSoapOperation.map(Operation::getOutputHanlder).map(InputOutputHandler::getType).map(InputOutputType::value).orElse(InputOutputType.SOAP_ENVELOPE.value()));
		
		placeholderModus.setText(optSoapOperation.map(Operation::getPlaceholdersEnabled).map(b -> (boolean)b?Messages.Enabled:Messages.Disabled).orElse(Messages.Disabled));
		
		// Operation Input Table
		optSoapOperation.map(SoapOperation::getInput).ifPresent(soapInputMessageTable::fillData);

		// Operation Output Table
		optSoapOperation.map(SoapOperation::getOutput).ifPresent(soapOutputMessageTable::fillData);
		
		// fill Access Restriction
		fillAccessRestriction(soapOperation);
	}
	
	/**
	 * Shows the node's own value with the checkbox cleared, or, when it is null, the nearest
	 * ancestor's value, or "" for a root, with the checkbox set; the text's editability then
	 * follows the checkbox. For example, realm null on an operation whose service has "r1" shows
	 * "r1" with the box checked.
	 */
	private void initializeValue(LabelTextWithCheckboxComposite composite, WebserviceNode element, Function<WebserviceNode, String> valueProducer) {
		String value = valueProducer.apply(element);
		if (value != null) {
			composite.setText(value);
			composite.getMCheckBox().setSelection(false);
			composite.setTextEditableIfCheckboxDeselected();
		} else {
			if (element.getParent() != null) {
				composite.setText(getValueFromParent(valueProducer, element.getParent()));
			} else {
				composite.setText(EMPTY_STRING);
			}

			composite.getMCheckBox().setSelection(true);
			composite.setTextEditableIfCheckboxDeselected();
		}
	}

	/**
	 * Applies the own-or-inherited rule to all six rows. The combo rows show value() of the enums
	 * and use "false", NONE and NONE as defaults at the root.
	 */
	private void fillAccessRestriction(WebserviceNode element)
	{
		initializeValue(lblTxtRealm, element, WebserviceNode::getRealm);
		initializeValue(lblTxtClient, element, WebserviceNode::getClientName);
		initializeValue(lblTxtClientCredential, element, WebserviceNode::getClientCredential);

		Boolean guestAllowed = element.isGuestAllowed();
		if(guestAllowed != null)
		{
			lblCmbGuestAllowed.getMText().setText(guestAllowed.toString());
			lblCmbGuestAllowed.getMCheckBox().setSelection(false);
			lblCmbGuestAllowed.setComboboxEnabledIfCheckboxDeselected();
		}
		else
		{
			if(element.getParent() != null)
				lblCmbGuestAllowed.getMText().setText(getGuestAllowedFromParent(element.getParent()).toString());
			else
				lblCmbGuestAllowed.getMText().setText("false");
			
			lblCmbGuestAllowed.getMCheckBox().setSelection(true);
			lblCmbGuestAllowed.setComboboxEnabledIfCheckboxDeselected();
		}
		
		TokenReturnType tokenReturn = element.getTokenReturn();
		if(tokenReturn != null)
		{
			lblCmbTokenReturn.getMText().setText(tokenReturn.value());
			lblCmbTokenReturn.getMCheckBox().setSelection(false);
			lblCmbTokenReturn.setComboboxEnabledIfCheckboxDeselected();
		}
		else
		{
			if(element.getParent() != null)
				lblCmbTokenReturn.getMText().setText(getTokenReturnFromParent(element.getParent()).value());
			else
				lblCmbTokenReturn.getMText().setText(TokenReturnType.NONE.value());
			
			lblCmbTokenReturn.getMCheckBox().setSelection(true);
			lblCmbTokenReturn.setComboboxEnabledIfCheckboxDeselected();
		}
		
		LoginFailureReturnType loginFailure = element.getLoginFailureReturn();
		if(loginFailure != null)
		{
			loginFailureReturn.getMText().setText(loginFailure.value());
			loginFailureReturn.getMCheckBox().setSelection(false);
			loginFailureReturn.setComboboxEnabledIfCheckboxDeselected();		
		}
		else
		{
			if(element.getParent() != null)
				loginFailureReturn.getMText().setText(getLoginFailureReturnFromParent(element.getParent()).value());
			else
				loginFailureReturn.getMText().setText(LoginFailureReturnType.NONE.value());
			
			loginFailureReturn.getMCheckBox().setSelection(true);
			loginFailureReturn.setComboboxEnabledIfCheckboxDeselected();
		}
	}
	
	
	/**
	 * The viewer input is a one-element array holding config. expandToLevel(2) opens the tree two
	 * levels deep.
	 */
	private void loadTreeViewInput()
	{
		Object[] treeInput = {config};
		
		treeViewer.setInput(treeInput);

		// expand tree two levels deep
		treeViewer.expandToLevel(2);
	}

	/**
	 * Accepts only RepositoryStoreEditorInput: opens its file store's stream, which the caller
	 * closes, and sets the part name to the store's name. Any other input raises
	 * IllegalArgumentException, which setInput catches.
	 */
	private InputStream initializeInputStream(IEditorInput input) throws CoreException
	{
		if (input instanceof RepositoryStoreEditorInput)
		{
			RepositoryStoreEditorInput editorInput = (RepositoryStoreEditorInput) input;
			IFileStore store = editorInput.getFileStore();

			InputStream is = store.openInputStream(EFS.NONE, null);
			setPartName(store.getName());

			return is;
		}
		else
		{
			throw new IllegalArgumentException(Messages.AdapterEditor_illegalArgumentException_text + ": " + input); //$NON-NLS-1$
		}
	}

	/**
	 * Marshals config as a formatted Constant element to os; nothing is written when config is not
	 * a Constant. A ConcurrentContentModificationException linked inside the JAXBException is
	 * rethrown unwrapped to the caller; any other failure is logged and rethrown wrapped in
	 * RuntimeException.
	 */
	private void writeToRepository(OutputStream os)
	{
		try
		{
			if (config instanceof Constant)
			{
				JAXBContext context = getJAXBContext(Constant.class);
				Marshaller marshallerObj = context.createMarshaller();
				marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE); 
				// The root gets the plain QName "Constant" without a namespace, the same name
				// setInput checks for when loading.
				JAXBElement<Constant> constant = new JAXBElement<>(new QName("Constant"), Constant.class, (Constant) config);
				marshallerObj.marshal(constant, os);
			}
		}
		catch (JAXBException e)
		{
			if (e.getLinkedException() instanceof ConcurrentContentModificationException)
			{
				throw (ConcurrentContentModificationException) e.getLinkedException();
			}

			FrontEnd.getDefault().logException(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Clears the dirty flag and notifies the workbench; doSave and the history listener are its
	 * only callers.
	 */
	private void markSaved()
	{
		changed = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	/**
	 * A 5 by 15 pixel spacer that opens each grid row with a small left margin.
	 */
	private Label addLeftMargin(Composite comp)
	{
		Label emptySpace = new Label(comp, SWT.NONE);
		emptySpace.setLayoutData(new GridData(5, 15));
	
		return emptySpace;
	}
	
	/**
	 * Spacer with default layout data that takes one grid cell, used to finish four-column rows.
	 */
	private Label addEmptyElement(Composite comp)
	{
		Label emptySpace = new Label(comp, SWT.NONE);
		return emptySpace;
	}
	
	
	/**
	 * Turns a chosen path into a project path string when ProjectRepository places it in
	 * currentProject, and into its xstore URL string when it belongs to another project.
	 */
	private String getRelevantResourcePath(String path)
	{
		Optional<ProjectPathQueryResult> projectPathQueryResult = ProjectRepository.INSTANCE.queryProjectPath(path);
		
		// Throw exception if no result for query is present
		if (projectPathQueryResult.isPresent())
		{
			// Return relative path if path is an element of the current open project path
			if (projectPathQueryResult.get().getProject().getName().equals(currentProject))
				return projectPathQueryResult.get().getPath().toProjectPathString();
			else
				return projectPathQueryResult.get().getPath().toXstoreUrl().toString();
		}
		else
			throw new IllegalArgumentException("Invalid path: " + path);
	}
	
	/**
	 * Builds a new context for the whole package of type on each call, looking up its classes
	 * through type's class loader.
	 */
	private JAXBContext getJAXBContext(Class<?> type) throws JAXBException
	{
		return JAXBContext.newInstance(type.getPackage().getName(), type.getClassLoader());
	}
	
	<E extends WebserviceNode, P extends WebserviceNode> void deleteElement(E element, BiConsumer<P, E> deleteFunction)
	{
	    // The parent is cast unchecked to the type deleteFunction expects; a parent of another
	    // type fails with ClassCastException when the function runs.
	    @SuppressWarnings("unchecked")
	    final P parent = (P) element.getParent();
	    deleteFunction.accept(parent, element);
	}

	<E extends WebserviceNode, P extends WebserviceNode> void addElement(E element, BiConsumer<P, E> adder) {
		// Same unchecked parent cast as in deleteElement; the adder receives the parent the
		// element already references.
		@SuppressWarnings("unchecked")
		final P parent = (P) element.getParent();
		adder.accept(parent, element);
	}
}
