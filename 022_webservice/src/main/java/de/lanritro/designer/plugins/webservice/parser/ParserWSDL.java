package de.lanritro.designer.plugins.webservice.parser;

import com.predic8.schema.ComplexType;
import com.predic8.schema.Element;
import com.predic8.schema.Schema;
import com.predic8.schema.SimpleType;
import com.predic8.wsdl.AbstractSOAPBinding;
import com.predic8.wsdl.Binding;
import com.predic8.wsdl.BindingOperation;
import com.predic8.wsdl.Definitions;
import com.predic8.wsdl.Operation;
import com.predic8.wsdl.Part;
import com.predic8.wsdl.PortType;
import com.predic8.wsdl.WSDLElement;
import com.predic8.wsdl.WSDLParser;
import com.predic8.wsdl.soap11.SOAPBinding;
import com.predic8.xml.util.ResourceDownloadException;

import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.WsdlType;
import de.lanritro.designer.plugins.webservice.jaxb.model.InputOutput;
import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapVersion;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdElement;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdType;
import de.lanritro.designer.plugins.webservice.ui.SoapBindingSelectionDialog;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import groovy.xml.QName;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * This class library allows you to parse WSDL files and generate the appropriate
 * service elements.
 * 
 */
public class ParserWSDL {
	
	/**
	 * Checked exception that aborts the handle steps; its message is appended to the error shown
	 * to the user.
	 */
	private static class WSDLParserException extends Exception {
		public WSDLParserException(String message) {
			super(message);
		}		
	}
	
	/**
	 * Fills the given SoapService node with operations, namespaces and other
	 * information that was parsed from a wsdl definition.
	 * 
	 * @param wsdlUrl url to the wsdl definition (can either be an url or local file url)
	 * @param service SoapService to be filled with operations, namespaces and other information
	 */
	public static void parseWSDL(String wsdlUrl, SoapService service) {
		// parse WSDL definition
		Definitions wsdlDefinitions;
		try {
			WSDLParser parser = new WSDLParser();
			// The parser loads the location itself, so relative imports resolve against it;
			// local files are given as file: URLs.
			wsdlDefinitions = parser.parse(wsdlUrl);
		} catch (ResourceDownloadException e) {
			FrontEnd.getDefault().logException(e);
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ParserWSDL_Error, Messages.ParserWSDL_DownloadError_1 + e.getUrl() + Messages.ParserWSDL_DownloadError_2);			
			// On any parse failure the service is left untouched.
			return;
		} catch (Exception e) {
			FrontEnd.getDefault().logException(e);
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ParserWSDL_Error, Messages.ParserWSDL_ErrorMessage);
			return;
		}		
		
		// Order matters: handleOperations reads the SOAP version flags set by handleSoapProtocol,
		// and a mixed-style error from handleWSDLMode stops before anything else is filled.
		try {
			handleWSDLMode(wsdlDefinitions, service);
			handleSoapProtocol(wsdlDefinitions, service);
			handleOperations(wsdlDefinitions, service);
			handleSchemas(wsdlDefinitions, service);
		} catch (WSDLParserException e) {
			// Only the dialog is shown here; the exception is not logged.
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ParserWSDL_Error, Messages.ParserWSDL_WSDLParserException_Default_Error + e.getMessage());
		}
	}

	/**
	 * Checks whether given wsdl definition uses RPC or DOCUMENT style as the mode of operation.
	 * If both styles are used throws an error.
	 * @param wsdlDefinitions
	 * @param service
	 */
	private static void handleWSDLMode(Definitions wsdlDefinitions, SoapService service) throws WSDLParserException {
		// Only bindings that come through as AbstractSOAPBinding count; nulls are dropped before
		// the style is read, and styles are matched by case-sensitive prefix.
		Boolean hasRCP = wsdlDefinitions.getBindings().stream()
				.map(Binding::getBinding)
				.map(Utils.castedOrNull(AbstractSOAPBinding.class))
				.filter(Objects::nonNull)
				.map(AbstractSOAPBinding::getStyle)
				.anyMatch(s -> ((String) s).startsWith("rpc"));
		
		Boolean hasDocument = wsdlDefinitions.getBindings().stream()
				.map(Binding::getBinding)
				.map(Utils.castedOrNull(AbstractSOAPBinding.class))
				.filter(Objects::nonNull)
				.map(AbstractSOAPBinding::getStyle)
				.anyMatch(s -> ((String) s).startsWith("document"));
		
		// A definition using both styles is rejected; one with neither gets mode NONE.
		if (hasRCP && hasDocument) {
			throw new WSDLParserException(Messages.ParserWSDL_WSDLParserException_MixedStyle_Error);
		}
		
		if (hasRCP) service.getWsdl().setMode(WsdlType.RPC);
		else if (hasDocument) service.getWsdl().setMode(WsdlType.DOCUMENT);
		else service.getWsdl().setMode(WsdlType.NONE);		
	}
	
	
	/**
	 * Sets flags for supported soap versions in generated SoapService element.
	 * 
	 * @param wsdlDefinitions
	 * @param service
	 */
	private static void handleSoapProtocol(Definitions wsdlDefinitions, SoapService service) {
		// The flags are written as an empty string when the version's binding exists and as null
		// otherwise, and handleOperations reads them back.
		boolean isSoap11 = wsdlDefinitions.getBindings().stream()
				.anyMatch(b -> b.getBinding() instanceof SOAPBinding);
		boolean isSoap12 = wsdlDefinitions.getBindings().stream()
				.anyMatch(b -> b.getBinding() instanceof com.predic8.wsdl.soap12.SOAPBinding);
		
		SoapVersion soapVersion = new SoapVersion();
		if (isSoap11) soapVersion.setSoap11("");
		else soapVersion.setSoap11(null);
		if (isSoap12) soapVersion.setSoap12("");
		else soapVersion.setSoap12(null);
		service.setSoapVersion(soapVersion);
	}
	
	/**
	 * In every web service description file there is a port type that defines the operations
	 * a web service can perform. Additionally there is a binding that describes the concrete
	 * messaging format and the transport protocol format for the port type. This information
	 * can be parsed to generate the appropriate node elements in the TreeView.
	 * 
	 * @param wsdlDefinitions
	 * @param service
	 */
	private static void handleOperations(Definitions wsdlDefinitions, SoapService service) {
		// Both versions present: the operation sets are compared before deciding which binding
		// list to use.
		if (service.getSoapVersion().isSoap11() && service.getSoapVersion().isSoap12()) {
			// get SOAP 1.1 operations
			List<BindingOperation> soap11Operations = getSoapOperations(wsdlDefinitions, SOAPBinding.class);
			
			// get SOAP 1.2 operations
			List<BindingOperation> soap12Operations = getSoapOperations(wsdlDefinitions, com.predic8.wsdl.soap12.SOAPBinding.class);
			
			// both bindings exist but it needs to be checked whether they offer the same operations
			HashSet<QName> qns11 = soap11Operations.stream().map(WSDLElement::getQName).collect(Collectors.toCollection(HashSet::new));
			// Comparison is by qualified operation name only, ignoring duplicates and order.
			HashSet<QName> qns12 = soap12Operations.stream().map(WSDLElement::getQName).collect(Collectors.toCollection(HashSet::new));
			
			// if its the same we can simply use SOAP 1.1
			if (qns11.equals(qns12)) {
				// Identical sets use the SOAP 1.1 list, and both version flags stay set.
				createSoapOperation(service, soap11Operations, wsdlDefinitions);
			}						
			
			else{
				// if its not the same we need to let the user select which binding to use
				SoapBindingSelectionDialog dialog = new SoapBindingSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell());
				// If the dialog is cancelled, no operations are added and both version flags stay
				// set.
				if (dialog.open() == Dialog.OK) {
					String binding = dialog.getBinding();
					if (binding.equals("SOAP11")) { //$NON-NLS-1$
						// Choosing one binding clears the other flag, so the service records a
						// single version.
						service.getSoapVersion().setSoap12(null);
						createSoapOperation(service, soap11Operations, wsdlDefinitions);
					} 
					if (binding.equals("SOAP12")) { //$NON-NLS-1$
						service.getSoapVersion().setSoap11(null);
						createSoapOperation(service, soap12Operations, wsdlDefinitions);
					}
				}								
			}
		}
		else {
			// With neither version flagged, no operations are created.
			if (service.getSoapVersion().isSoap11())
				createSoapOperation(service, getSoapOperations(wsdlDefinitions, SOAPBinding.class), wsdlDefinitions);
			else if (service.getSoapVersion().isSoap12())
				createSoapOperation(service, getSoapOperations(wsdlDefinitions, com.predic8.wsdl.soap12.SOAPBinding.class), wsdlDefinitions);
		}
	}
	
	/**
	 * extracts all binding operations that implement the SOAPBinding interface specific for
	 * the specified version (1.1 or 1.2).
	 * 
	 * @param wsdlDefinitions wsdl definition
	 * @param soapBinding soap binding that is to be parsed
	 * @return a list of all soap binding operations whithin the wsdl definition for the specified version
	 */
	private static List<BindingOperation> getSoapOperations(Definitions wsdlDefinitions, Class<? extends AbstractSOAPBinding> soapBinding) {
		// Operations of every binding of that version are concatenated, so an operation listed by
		// two such bindings appears twice.
		List<BindingOperation> soapOperations = (List) wsdlDefinitions.getBindings().stream()
				.filter(b -> soapBinding.isInstance(b.getBinding())) // select the right SOAP version
				.flatMap(b -> b.getOperations().stream()) // flatten the nested bindings list
				.collect(Collectors.toList());
		return soapOperations;
	}
	
	/**
	 * Names are qualified with the prefix mapped to the operation's namespace, e.g. prefix "tns"
	 * and local part "getQuote" give "tns:getQuote"; with no or empty prefix only the local part
	 * is used.
	 */
	private static void createSoapOperation(SoapService service, List<BindingOperation> soapOperations, Definitions wsdlDefinitions) {
		for (BindingOperation bindingOperation : soapOperations) {
			// create soap operations object from binding operation
			SoapOperation soapOperation = new SoapOperation();
			QName qname = bindingOperation.getQName();
			String prefix = (String) bindingOperation.getPrefix(qname.getNamespaceURI());
			
			if (prefix != null && !prefix.isEmpty())
				soapOperation.setName(prefix + ":" + qname.getLocalPart()); //$NON-NLS-1$
			else soapOperation.setName(qname.getLocalPart());		
			
			soapOperation.setParent(service);
			// The parent is set before the operation is added to the service.
			service.addOperation(soapOperation);
			
			createMessageParts(wsdlDefinitions, bindingOperation, soapOperation);
		}
	}

	/**
	 * Input and output come from the port type operation whose qualified name equals the binding
	 * operation's; if several match the last wins, and if none match they stay unset, as does
	 * the output of a one-way operation.
	 */
	private static void createMessageParts(Definitions wsdlDefinitions, BindingOperation bindingOperation, SoapOperation soapOperation) {
		QName qname = bindingOperation.getBinding().getPortType().getQName();
		PortType portType = wsdlDefinitions.getPortType(qname);
		List<Operation> portTypeOperations = portType.getOperations();
		
		for (Operation portTypeOperation : portTypeOperations) {
			if (portTypeOperation.getQName().equals(bindingOperation.getQName())) {
				List<Part> inputParts = portTypeOperation.getInput().getMessage().getParts();
				soapOperation.setInput(createMessageParts(inputParts));
				
				if (portTypeOperation.getOutput() != null)
					soapOperation.setOutput(createMessageParts(portTypeOperation.getOutput().getMessage().getParts()));
			}
		}
		
	}

	/**
	 * Element and type references are stored as "prefix:localName"; a part may carry either, both
	 * or neither.
	 */
	private static InputOutput createMessageParts(List<Part> parts) {
		InputOutput message = new InputOutput();
		for (Part part : parts) {
			de.lanritro.designer.plugins.webservice.jaxb.model.Part messagePart = new de.lanritro.designer.plugins.webservice.jaxb.model.Part();
			messagePart.setName(part.getName());
			
			if (part.getElementPN() != null)
				messagePart.setElement(part.getElementPN().getPrefix() + ":" + part.getElementPN().getLocalName());
			
			if (part.getTypePN() != null)
				messagePart.setType(part.getTypePN().getPrefix() + ":" + part.getTypePN().getLocalName());
			
			message.addPart(messagePart);
		}
		return message;		
	}

	/**
	 * Adds every non-reserved namespace of the definition to the service, with its elements and
	 * types when a schema for it is present.
	 */
	private static void handleSchemas(Definitions wsdlDefinitions, SoapService service) {
		service.getWsdl().setTargetPrefix(wsdlDefinitions.getTargetNamespacePrefix());
		
		List<String> notToBeAddedNamespaces = ReservedNamespaces.getNamespaces();
		
		LinkedHashMap<String,String> namespaces = (LinkedHashMap) wsdlDefinitions.getNamespaceContext();
		// Filtering is by namespace URI, not prefix; Collectors.toMap returns a HashMap, so the
		// definition's namespace order is not kept.
		Map<String,String> filteredNamespaces = namespaces.entrySet().stream()
				.filter(v -> !notToBeAddedNamespaces.contains(v.getValue()))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		
		for (Map.Entry<String, String> entry : filteredNamespaces.entrySet()) {
			Namespace namespace = new Namespace();
			namespace.setPrefix(entry.getKey());
			namespace.setNamespace(entry.getValue());
			
			// Namespaces without a schema in the definition are added with prefix and URI only.
			Schema schema = wsdlDefinitions.getSchema(entry.getValue());
			if (schema != null) {
				for (Element schemaElement : schema.getElements()) {
					XsdElement newElement = new XsdElement();
					newElement.setQname(schemaElement.getQname().getQualifiedName());
					namespace.addElement(newElement);
				}
				
				for (ComplexType schemaCType : schema.getComplexTypes()) {
					XsdType newType = new XsdType();
					newType.setQname(schemaCType.getQname().getQualifiedName());
					namespace.addType(newType);
				}
				
				for (SimpleType schemaSType : schema.getSimpleTypes()) {
					XsdType newType = new XsdType();
					newType.setQname(schemaSType.getQname().getQualifiedName());
					namespace.addType(newType);
				}
				
				if (schema.getSchemaLocation() != null && !schema.getSchemaLocation().isEmpty())
					namespace.setSchemaLocation(schema.getSchemaLocation());
			}			
			
			// An entry equal to the new one is removed first so that parsing again replaces it
			// rather than adding a second copy.
			if (service.getNamespaces().contains(namespace))
				service.removeNamespace(namespace);
			
			service.addNamespace(namespace);
		}
	}	
}
