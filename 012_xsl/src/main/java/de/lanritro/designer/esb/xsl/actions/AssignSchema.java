package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.PathHelper;
import de.lanritro.designer.esb.xsl.model.DocType;
import de.lanritro.designer.esb.xsl.model.schema.ITypeContext;
import de.lanritro.designer.esb.xsl.model.schema.TypeContextFactory;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.DocumentScanner;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.SetSchema;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This is the real action for the assignment of a schema to a document.
 * 
 * It can be called from either the contextmenu or the toolbar. The only
 * parameters are the document to be changed and the (new) schemapath, which is
 * to be assigned.
 */
public class AssignSchema extends BaseAction implements Runnable {
	private final Document doc;

	private final String schemaPath;

	/**
	 * Constructor.
	 * 
	 * @param doc
	 *            the document to be changed
	 * @param schemaPath
	 *            the (new) schemapath
	 */
	public AssignSchema(Document doc, String schemaPath) {
		this.doc = doc;
		this.schemaPath = schemaPath;
	}

	/**
	 * Method run. If the selected schemapath to be assigned is null the schema
	 * is removed. Otherwise the schemapath ist tested for supported compilation
	 * before it's given to the typecontext of the document for the
	 * parameterization with the document.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// special case: given path ist null - then the schema should be removed
		if (schemaPath == null) {
			// A null path removes the schema. Running it through the history keeps the removal
			// undoable.
			Executor.executeWithHistory(new SetSchema(doc, null));
			return;
		}

		// compilation available for schema-file?
		if (!checkIfSupportedSchemaDefinition()) {
			// An error dialog has already been shown for unsupported types.
			return;
		}

		// get the typecontext from the factory
		String schemaLocation = PathHelper.getRelativePath(getURL(schemaPath), doc.getURL());
		// The schema location is stored relative to the document URL. getURL yields null for
		// malformed paths.
		ITypeContext context = TypeContextFactory.createContext(doc.getURL(), schemaLocation);

		// Context nay be null if IO-Bridge isn't supporting the type of
		// schemafile
		if (showErrorEmptyTypeContext(context)) {
			return;
		}

		String rootElementName = null;

		// get all roots for given schema
		List<Node> roots = context.getAllChildren(new Document(), new ArrayList<Node>(), true);

		// choose/select a rootelement
		if (roots.size() > 1) {
			rootElementName = ActionHelper.selectRootName(roots);

		} else if (roots.size() == 1) {
			rootElementName = roots.get(0).getName().getLocalPart();
		}

		// append the rootelements name to the (schema-) path
		if (rootElementName != null) {
			// For example, "schemas/order.xsd" with root "Order" gives "schemas/order.xsd#Order".
			String schemaLocator = schemaLocation + '#' + rootElementName;
			Executor.executeWithHistory(new SetSchema(doc, schemaLocator));
		}
	}

	/**
	 * Checks if given object is valid for supported schema definition.
	 * 
	 * Dispatcher is used to handle different information from different
	 * resources - e.g. common navigator or text editor.
	 * 
	 * @param inputObject
	 *            accepts either an instance of IPath for common navigator
	 *            context or a nested String[] for representing the path in
	 *            context of the text editor.
	 * @return TRUE if valid Supported
	 */
	public static boolean isSupportedSchemaDefinition(Object inputObject) {

		// usual behavior on common navigator context
		if (inputObject instanceof IPath) {
			return isValidPathToXmlOrXsd(inputObject);

			// special case for XSLTEditor: object is string-array with size ==
			// 1 containing filePath
		} else if (inputObject instanceof String[]) {
			// Arrays with anything other than exactly one entry are rejected.
			return isSingleStringValidPathToXmlOrXsd(inputObject);
		}

		return false;
	}

	private static boolean isValidPathToXmlOrXsd(Object inputObject) {
		IPath path = (IPath) inputObject; // Exception will never occur, due to prev.
									// instanceOf

		boolean supported = false;
		// Types other than XSD or XML, including NON_XML from lookup failures, trigger the error
		// dialog.
		switch (getDocumentType(path)) {
		case XSD:
		case XML:
			supported = true;
			break;
		default:
			supported = false;
			break;
		}
		if (!supported) {
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.FEAssignSchema_error_title,
					Messages.FEAssignSchema_error_message);
		}
		return supported;
	}

	private static boolean isSingleStringValidPathToXmlOrXsd(Object inputObject) {
		String[] sourceFiles = (String[]) inputObject; // Exception will never occur, due to prev.  instanceOf

		// workaround: assumption is that array contains only ONE element - TODO: find a better solution
		if (sourceFiles.length != 1) return false;

		// dispatcher use DocumentScanner for given path
		switch (DocumentScanner.getDocumentType(PathHelper.asURL(sourceFiles[0]))) {
		case XSD:
		case XML:
			return true;
		default:
			// neither xml, nor xsd...
			return false;
		}
	}

	private boolean showErrorEmptyTypeContext(ITypeContext context) {
		if (context == null) {
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
					CommonMessages.AssignSchema_io_not_supported_title,
					CommonMessages.AssignSchema_io_not_supported_message);
			return true;
		}
		return false;
	}

	private boolean checkIfSupportedSchemaDefinition() {
		// URI.create throws IllegalArgumentException on invalid syntax. For example, the
		// scheme-specific part of "file:/ws/a.xsd" is "/ws/a.xsd".
		URI uri = URI.create(schemaPath);
		String uriPath = uri.getSchemeSpecificPart();
		Path path = new Path(uriPath);
		return isSupportedSchemaDefinition(path);
	}

	private static DocType getDocumentType(IPath path) {
		XMLEventReader reader = null;
		try {
			// An unknown path throws here, which is caught below and reported as NON_XML.
			RepositoryFile rf = ProjectRepository.INSTANCE.queryProjectPath(path.toString())
					.map(ProjectPathQueryResult::toRepositoryFile)
					.orElseThrow(() -> new IllegalStateException("document with path not found: " + path.toString()));

			// Folders are never schema candidates.
			if (rf.getPath().isFolder()) {
				return DocType.NON_XML;

			} else {
				try (InputStream is = new RepositoryInputStream(rf)) {
					return DocumentScanner.getDocumentType(path.toString(), is);
				}
			}

		} catch (Exception e) {
			// ignore
		} finally {
			Utils.closeXMLEventReader(reader);
		}

		// Any failure while resolving or scanning counts as NON_XML.
		return DocType.NON_XML;
	}

	private URL getURL(String location) {
		try {
			return new URL(location);
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
