package de.lanritro.designer.plugins.webservice.parser;

import com.predic8.schema.ComplexType;
import com.predic8.schema.Element;
import com.predic8.schema.Schema;
import com.predic8.schema.SchemaParser;
import com.predic8.schema.SimpleType;
import com.predic8.xml.util.ResourceDownloadException;

import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdElement;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdType;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * This class library allows you to parse XML schema files and generate the appropriate
 * node elements.
 * 
 */
public class ParserXSD {
	
	/**
	 * Returns a namespace element representing the xsd document at the given url.
	 * 
	 * @param xsdUrl url to the xsd document (can either be an url or local file url)
	 * @return namespace element filled with elements and types
	 */
	public static Namespace parseXSD(String xsdUrl) {
		// Unlike ParserWSDL, the URL string is handed straight to the schema parser.
		SchemaParser parser = new SchemaParser();
        Schema schema;
        try {
			schema = parser.parse(xsdUrl);
		} catch (ResourceDownloadException e) {
			FrontEnd.getDefault().logException(e);
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ParserWSDL_Error, Messages.ParserWSDL_DownloadError_1 + e.getUrl() + Messages.ParserWSDL_DownloadError_2);			
			// Callers must handle null, which is returned after any parse failure once the error
			// is shown.
			return null;
		} catch (Exception e) {
			FrontEnd.getDefault().logException(e);
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ParserXSD_Error, Messages.ParserXSD_ErrorMessage);
			return null;
		}
        
        return handelXSD(schema, xsdUrl);
	}

	/**
	 * Builds one Namespace from the schema: namespace data first, then elements, then types.
	 */
	private static Namespace handelXSD(Schema schema, String xsdUrl) {
		Namespace newNamespace = new Namespace();
        
        // handle namespace data
        handleXSDNameSpace(schema, newNamespace, xsdUrl);
        
        // handle xsd elements
        handleXSDElements(schema, newNamespace);

        // handle xsd types
        handleXSDTypes(schema, newNamespace);
        
        return newNamespace;
	}

	private static void handleXSDNameSpace(Schema schema, Namespace newNamespace, String schemaLocation) {
		String nsURI = schema.getTargetNamespace();
		newNamespace.setNamespace(nsURI);
		// The prefix is the one the schema itself maps to its target namespace, and the schema
		// location is the URL passed to parseXSD.
		newNamespace.setPrefix((String) schema.getPrefix(nsURI));
		newNamespace.setSchemaLocation(schemaLocation);
	}

	private static void handleXSDElements(Schema schema, Namespace namespace) {
		for (Element schemaElement : schema.getElements()) {
			XsdElement newElement = new XsdElement();
			newElement.setQname(schemaElement.getQname().getQualifiedName());
			namespace.addElement(newElement);
		}		
	}

	/**
	 * Complex and simple types go into the same type list, complex types first.
	 */
	private static void handleXSDTypes(Schema schema, Namespace namespace) {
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
	}

}
