/*
 * Reads the sample configuration Services.wsinc through the same correction stylesheet and JAXB
 * context as the editor, and checks the model both as read and after a write and re-read round
 * trip. The helpers read, write and reread form that pipeline, and sample always starts again from
 * the file, so each test gets a fresh model. The tree test plugs a TreeViewer with the real
 * content and label providers into a WebserviceEditor by reflection. It then runs add, delete and
 * rename operations through a history of its own, so undo and redo steps can be counted exactly.
 */
package de.lanritro.designer.plugins.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lanritro.designer.plugins.webservice.contextmenu.operations.AddNodeOperation;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.DeleteRestElementOperation;
import de.lanritro.designer.plugins.webservice.contextmenu.operations.RenameElementOperation;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.InputOutputType;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.TokenReturnType;
import de.lanritro.designer.plugins.webservice.jaxb.enumTypes.WsdlType;
import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.FileService;
import de.lanritro.designer.plugins.webservice.jaxb.model.HttpService;
import de.lanritro.designer.plugins.webservice.jaxb.model.Namespace;
import de.lanritro.designer.plugins.webservice.jaxb.model.Operation;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.ServiceHolderNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapOperation;
import de.lanritro.designer.plugins.webservice.jaxb.model.SoapService;
import de.lanritro.designer.plugins.webservice.jaxb.model.StructureNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.Variable;
import de.lanritro.designer.plugins.webservice.jaxb.model.WebserviceNode;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdElement;
import de.lanritro.designer.plugins.webservice.jaxb.model.XsdType;
import de.lanritro.designer.plugins.webservice.parser.ParserWSDL;
import de.lanritro.designer.plugins.webservice.parser.ParserXSD;
import de.lanritro.designer.plugins.webservice.provider.WebserviceTreeContentProvider;
import de.lanritro.designer.plugins.webservice.provider.WebserviceTreeLabelProvider;
import de.lanritro.x4frontend.FrontEnd;

/**
 * The webservice configuration editor's jobs on the sample project's configuration: reading it as the editor does
 * (through configCorrection.xsl) and writing it back, loading a SOAP service from a WSDL and namespaces from an XSD,
 * and the tree operations with undo and redo.
 */
class WebserviceConfigurationTest {

	/**
	 * Relative to the working directory, so the tests must run from the module's folder for the
	 * sample project to be found.
	 */
	private static final Path SERVICES = Paths.get("../stubs/server/sample/projects/Services");

	/** Reads the configuration as WebserviceEditor.setInput does. */
	private static Constant read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Any DOCTYPE makes parsing fail, so no DTD is loaded for the file.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DOMResult corrected = new DOMResult();
		// The stylesheet is loaded from WebserviceEditor's package, and the result is a DOM that
		// JAXB unmarshals directly, without parsing the text a second time.
		TransformerFactory.newInstance().newTransformer(new StreamSource(WebserviceEditor.class.getResourceAsStream("configCorrection.xsl")))
				.transform(new DOMSource(factory.newDocumentBuilder().parse(in)), corrected);
		// The corrected document's root must be Constant, the root node of the tree.
		assertEquals("Constant", corrected.getNode().getFirstChild().getNodeName());
		// Unmarshalling with a declared type binds the root element as Constant and unwraps the
		// JAXBElement to the model object.
		return context().createUnmarshaller().unmarshal(corrected.getNode(), Constant.class).getValue();
	}

	/** Writes the configuration as WebserviceEditor.writeToRepository does. */
	private static String write(Constant config) throws Exception {
		Marshaller marshaller = context().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The JAXBElement gives the written root element its name, Constant.
		marshaller.marshal(new JAXBElement<>(new QName("Constant"), Constant.class, config), out);
		// Decoded as UTF-8, the marshaller's default encoding.
		return out.toString(StandardCharsets.UTF_8);
	}

	private static JAXBContext context() throws Exception {
		// A new context on every call, built from the whole model package and its class loader.
		return JAXBContext.newInstance(Constant.class.getPackage().getName(), Constant.class.getClassLoader());
	}

	private static Constant sample() throws Exception {
		try (InputStream in = Files.newInputStream(SERVICES.resolve("Services.wsinc"))) {
			return read(in);
		}
	}

	private static Constant reread(Constant config) throws Exception {
		// A full round trip through text: write, then read again through the correction step.
		return read(new ByteArrayInputStream(write(config).getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void configurationIsReadCorrectedAndWrittenBack() throws Exception {
		// Every assertion runs on the model as read and as rewritten, so a value lost or changed
		// on writing fails here.
		for (Constant config : List.of(sample(), reread(sample()))) {
			assertEquals("Services", config.getName());
			assertNull(config.getService());
			Variable id = config.getVariable();
			assertEquals("<id>", id.getNodeLabel());
			assertEquals("Data/order.xml", ((FileService) id.getService()).getPath());
			// The service read under the variable must point back to it as its parent.
			assertSame(id, id.getService().getParent());
			Constant orders = config.getConstants().get(0);
			Operation post = ((HttpService) orders.getService()).getOperations().get(0);
			assertEquals("POST", post.getName());
			assertEquals("Processes/Orders.wrf", post.getProcess());
			assertEquals(InputOutputType.HTTP_CONTENT, post.getOutputHanlder().getType());
			assertTrue(post.getPlaceholdersEnabled());
			// access settings are inherited from the nearest node that has them
			assertNull(post.getRealm());
			// The post operation has no realm of its own, so both the realm and the token return
			// come from an ancestor.
			assertEquals("shop", WebserviceEditor.getRealmFromParent(post));
			assertEquals(TokenReturnType.CUSTOM_HEADER, WebserviceEditor.getTokenReturnFromParent(post));
			assertFalse(WebserviceEditor.getGuestAllowedFromParent(post));
			// skip(1) drops orders, leaving quotes as the only other constant.
			assertEquals(List.of("quotes"), config.getConstants().stream().skip(1).map(Constant::getName).collect(Collectors.toList()));
		}
		String xml = write(sample());
		// The service must be written as a Service element with a type attribute, directly inside
		// the orders constant.
		assertTrue(xml.contains("value=\"orders\">\n      <Service type=\"Http\">"), xml);
		// Subclasses are told apart only by the type attribute; no xsi:type appears in the output.
		assertFalse(xml.contains("xsi:type"), xml);
	}

	@Test
	void soapServiceIsLoadedFromWsdlAndKeptAcrossSave() throws Exception {
		Constant config = sample();
		Constant quotes = config.getConstants().get(1);
		// Set up by hand as a Soap service under quotes, so the write below stores it in that
		// constant.
		SoapService soap = new SoapService();
		soap.setType("Soap");
		soap.setParent(quotes);
		quotes.setService(soap);

		// The parser takes the WSDL as a URI string and fills the given service in place.
		ParserWSDL.parseWSDL(SERVICES.resolve("Wsdl/Quote.wsdl").toUri().toString(), soap);
		checkSoap(soap);
		// the XML Schema namespace comes with every SOAP service but is not written
		assertEquals("xsd", soap.getNamespaces().get(0).getPrefix());
		String xml = write(config);
		// The XML Schema namespace is left out of the written text, yet it stays in the model
		// after writing.
		assertFalse(xml.contains("XMLSchema\""), xml);
		assertEquals("xsd", soap.getNamespaces().get(0).getPrefix());

		SoapService reread = (SoapService) read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getConstants().get(1).getService();
		checkSoap(reread);
		// Reading back must not give two xsd namespaces.
		assertEquals(1, reread.getNamespaces().stream().filter(n -> "xsd".equals(n.getPrefix())).count());

		// parseXSD takes a file system path, not a URI, and returns the whole schema as one
		// Namespace with its prefix, elements and types.
		Namespace customer = ParserXSD.parseXSD(SERVICES.resolve("Xsd/Customer.xsd").toAbsolutePath().toString());
		assertEquals("cus", customer.getPrefix());
		assertEquals("urn:example:customer", customer.getNamespace());
		assertEquals(List.of("Customer"), customer.getElements().stream().map(XsdElement::getQname).collect(Collectors.toList()));
		assertEquals(List.of("CustomerType", "Country"), customer.getTypes().stream().map(XsdType::getQname).collect(Collectors.toList()));
	}

	@Test
	void oneWayOperationIsLoaded(@TempDir Path folder) throws Exception {
		// ListSymbols made one-way: its output is dropped from the port type and both bindings
		Path wsdl = folder.resolve("OneWay.wsdl");
		// With (?s), .*? can span lines; the lazy match stops at the first output after the
		// ListSymbols operation opens, taking either an empty output element or one with a body,
		// and $1 keeps everything before it.
		Files.writeString(wsdl, Files.readString(SERVICES.resolve("Wsdl/Quote.wsdl"))
				.replaceAll("(?s)(<wsdl:operation name=\"ListSymbols\">.*?)<wsdl:output( [^>]*/>|>.*?</wsdl:output>)", "$1"));
		SoapService soap = new SoapService();
		ParserWSDL.parseWSDL(wsdl.toUri().toString(), soap);
		// Operations keep their WSDL order, so index 1 is ListSymbols.
		SoapOperation listSymbols = soap.getOperations().get(1);
		assertEquals("tns:ListSymbols", listSymbols.getName());
		// A missing output element gives null, not an empty output.
		assertNull(listSymbols.getOutput());
		assertEquals("tns", soap.getWsdl().getTargetPrefix());
	}

	/**
	 * Shared expectations for a service parsed from Quote.wsdl, checked both right after parsing
	 * and after a save.
	 */
	private static void checkSoap(SoapService soap) {
		assertEquals(WsdlType.DOCUMENT, soap.getWsdl().getMode());
		assertEquals("tns", soap.getWsdl().getTargetPrefix());
		assertTrue(soap.getSoapVersion().isSoap11() && soap.getSoapVersion().isSoap12());
		assertEquals(List.of("tns:GetQuote", "tns:ListSymbols"), soap.getOperations().stream().map(Operation::getName).collect(Collectors.toList()));
		SoapOperation getQuote = soap.getOperations().get(0);
		assertSame(soap, getQuote.getParent());
		assertEquals("tns:GetQuote", getQuote.getInput().getParts().get(0).getElement());
		assertEquals("tns:GetQuoteResponse", getQuote.getOutput().getParts().get(0).getElement());
		// ListSymbols answers with a part given by a type, unlike GetQuote's parts, which are
		// given by elements.
		assertEquals("xsd:string", soap.getOperations().get(1).getOutput().getParts().get(0).getType());
		Namespace tns = soap.getNamespaces().stream().filter(n -> "tns".equals(n.getPrefix())).findFirst().orElseThrow();
		assertEquals("urn:example:quote", tns.getNamespace());
		// The tns namespace collects the elements and types of the WSDL's own schema, in order.
		assertEquals(List.of("GetQuote", "GetQuoteResponse"), tns.getElements().stream().map(XsdElement::getQname).collect(Collectors.toList()));
		assertEquals(List.of("Price", "Currency"), tns.getTypes().stream().map(XsdType::getQname).collect(Collectors.toList()));
	}

	@Test
	void treeOperationsAreUndoneAndRedone() throws Exception {
		// Runs before any operation executes, since the operations need the activator.
		installFrontEnd();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Constant config = sample();
			TreeViewer viewer = new TreeViewer(shell);
			viewer.setContentProvider(new WebserviceTreeContentProvider());
			viewer.setLabelProvider(new WebserviceTreeLabelProvider());
			// The array input makes the content provider show config itself as the single root.
			viewer.setInput(new Object[] { config });
			// The private treeViewer field is then set by reflection, and getTreeViewer returns
			// that viewer to the operations.
			WebserviceEditor editor = new WebserviceEditor();
			set(editor, "treeViewer", viewer);
			// The test's own history and context, so the undo count below covers only these
			// operations.
			IOperationHistory history = new DefaultOperationHistory();
			UndoContext context = new UndoContext();

			Constant quotes = config.getConstants().get(1);
			// A one-element array lets the factory lambda hand the created service out to the
			// test.
			HttpService[] http = new HttpService[1];
			// Adds an Http service to quotes; clearService is the step that undo uses to take it
			// out again.
			execute(history, context, add(editor, quotes, () -> http[0] = new HttpService(), Service::setType, "Http", ServiceHolderNode::setService,
					ServiceHolderNode::clearService));
			execute(history, context, add(editor, http[0], Operation::new, Operation::setName, "GET", HttpService::addOperation, HttpService::removeOperation));
			assertEquals("GET", ((HttpService) quotes.getService()).getOperations().get(0).getNodeLabel());
			viewer.expandAll();
			// Labels in depth-first order after expandAll: the root, its variable and that
			// variable's file service, then each constant with its service and operations.
			assertEquals(List.of("Services", "<id>", "File", "orders", "HTTP/REST", "POST", "quotes", "HTTP/REST", "GET"), labels(viewer.getTree().getItems()));
			// The new GET operation must also survive a write and a re-read.
			assertEquals("GET", ((HttpService) reread(config).getConstants().get(1).getService()).getOperations().get(0).getName());

			execute(history, context, delete(editor, config.getVariable()));
			execute(history, context, rename(editor, quotes, "prices"));
			assertNull(config.getVariable());
			assertEquals("prices", quotes.getName());

			// Four undos, newest first: rename, delete, add GET, add Http.
			for (int i = 0; i < 4; i++) {
				history.undo(context, null, null);
			}
			assertEquals("quotes", quotes.getName());
			assertEquals("id", config.getVariable().getName());
			assertNull(quotes.getService());
			// One redo brings back only the Http service, still without its GET operation.
			history.redo(context, null, null);
			assertSame(http[0], quotes.getService());
			assertTrue(http[0].getOperations().isEmpty());

			// a new SOAP service gets the namespace of its node and both SOAP versions
			quotes.clearService(http[0]);
			// The Http service was removed directly, outside the history, which leaves quotes free
			// for the new service.
			execute(history, context, add(editor, quotes, SoapService::new, Service::setType, "Soap", ServiceHolderNode::setService,
					ServiceHolderNode::clearService));
			SoapService soap = (SoapService) quotes.getService();
			// Index 1, because index 0 holds the xsd namespace that every SOAP service carries.
			assertEquals("urn:x4:quotes", soap.getNamespaces().get(1).getNamespace());
			assertEquals("service", soap.getWsdl().getTargetPrefix());
			assertTrue(soap.getSoapVersion().isSoap11() && soap.getSoapVersion().isSoap12());
			// The Soap type must survive a round trip, so the service reads back as a SoapService.
			assertInstanceOf(SoapService.class, reread(config).getConstants().get(1).getService());
		} finally {
			shell.dispose();
		}
	}

	/** Runs the operation as the editor's executor does. */
	private static void execute(IOperationHistory history, UndoContext context, IUndoableOperation operation) throws Exception {
		// The context has to be added before execute, so that undo and redo for this context find
		// the operation.
		operation.addContext(context);
		history.execute(operation, null, null);
	}

	/*
	 * The operations find their editor as the workbench's active one; here it is the given editor.
	 */

	private static <P extends WebserviceNode, N extends WebserviceNode> AddNodeOperation<P, N> add(WebserviceEditor editor, P target, Supplier<N> factory,
			BiConsumer<? super N, String> setName, String name, BiConsumer<? super P, ? super N> add, BiConsumer<? super P, ? super N> remove) {
		// Overrides only the two lookups; the target, the factory and the naming, adding and
		// removing steps stay as passed.
		return new AddNodeOperation<P, N>(target, factory, setName, name, add, remove) {
			@Override
			protected WebserviceEditor getEditor() {
				return editor;
			}

			@Override
			protected TreeViewer getViewer() {
				return editor.getTreeViewer();
			}
		};
	}

	private static DeleteRestElementOperation delete(WebserviceEditor editor, WebserviceNode node) {
		return new DeleteRestElementOperation(node, false) {
			@Override
			protected WebserviceEditor getEditor() {
				return editor;
			}

			@Override
			protected TreeViewer getViewer() {
				return editor.getTreeViewer();
			}
		};
	}

	private static RenameElementOperation rename(WebserviceEditor editor, StructureNode node, String newName) {
		// The current name is captured now, when the operation is made, and undo is expected to
		// restore it.
		return new RenameElementOperation(node, node.getName(), newName) {
			@Override
			protected WebserviceEditor getEditor() {
				return editor;
			}

			@Override
			protected TreeViewer getViewer() {
				return editor.getTreeViewer();
			}
		};
	}

	private static List<String> labels(TreeItem[] items) {
		// Pre-order flattening: each item's text, then the labels of its subtree, recursively.
		return Arrays.stream(items).flatMap(item -> Stream.concat(Stream.of(item.getText()),
				labels(item.getItems()).stream())).collect(Collectors.toList());
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// Looked up on the runtime class, so the field must be declared on that class itself and
		// not on a superclass.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** The bundle's activator, which the operations ask for their status; OSGi doesn't start it here. */
	private static void installFrontEnd() throws Exception {
		// Sets the activator only once, since the static field stays set for later tests in the
		// same JVM.
		if (FrontEnd.getDefault() == null) {
			Field plugin = FrontEnd.class.getDeclaredField("plugin");
			plugin.setAccessible(true);
			// A static field, so the target object is null.
			plugin.set(null, new FrontEnd());
		}
	}
}
