// Tests of 012_xsl: the mapping operations on the model of the sample stylesheet, done and undone as the editor does.
package de.lanritro.designer.esb.xsl.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.namespace.QName;

import org.dom4j.DocumentHelper;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.common.XslTextBridge;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.StringProcessor;
import de.lanritro.designer.esb.xsl.model.xml.Document;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

/**
 * The sample mapping (stubs/server/sample/projects/Mappings) with its source order.xml and target invoice.xsd, as
 * the mapping page shows it; each operation is run in an operation history and undone.
 */
class MappingOperationsTest {

	/**
	 * Resolved against the working directory, so the tests must run from a directory whose parent
	 * holds stubs.
	 */
	private static final Path SAMPLE = Paths.get("../stubs/server/sample/projects/Mappings");

	/**
	 * JUnit makes a new instance per test, so each test gets a fresh history and never undoes
	 * another test's operations.
	 */
	private final DefaultOperationHistory history = new DefaultOperationHistory();
	/**
	 * run adds this context to every operation and undoAll undoes by it, so both must use this
	 * same object.
	 */
	private final IUndoContext context = new ObjectUndoContext(this);
	private Doc doc;
	private Document source;
	/**
	 * The stylesheet's text right after opening; undoAll compares the final text against it.
	 */
	private String original;

	@BeforeEach
	void open(@TempDir Path folder) throws Exception {
		// The three files are copied together into the same temporary folder, so the source and
		// target next to the stylesheet resolve there.
		for (String name : new String[] { "order-to-invoice.xsl", "order.xml", "invoice.xsd" }) {
			Files.copy(SAMPLE.resolve(name), folder.resolve(name));
		}
		Path xsl = folder.resolve("order-to-invoice.xsl");
		doc = Doc.parse(xsl.toUri().toURL(), new FileInputStream(xsl.toFile()));
		// Loading the target schema is what makes not-yet-written target elements such as
		// Buyer/City appear as virtual children.
		doc.setSchemaLocator(doc.getTarget(), true);
		source = new Document();
		source.setURL(doc.getURL());
		source.setSchemaLocator(doc.getSource(), true);
		// The source document is built from the source schema alone; making its root the root
		// template's current node makes drops produce paths that start at Order, as in
		// Order/Customer/City.
		doc.getRootTemplate().setCurrentNode(source.getRootElement());
		// Taken only after the model is fully set up, because undoAll expects exactly this text
		// back.
		original = text();
	}

	@Test
	void dropsMapValuesLoopsAndCopiesAndAreUndone() throws Exception {
		// child looks through real and virtual children, then attributes, and fails the test when
		// the name is missing.
		Node invoice = child(doc.getRootTemplate(), "Invoice");
		Node buyer = child(invoice, "Buyer");
		Node order = source.getRootElement();
		Node customer = child(order, "Customer");

		// a link drop on the target's virtual City maps the customer's City
		Node city = child(buyer, "City");
		assertTrue(city.isVirtual());
		// City is still virtual before the drop; the value-of makes it a real element, which the
		// XPath over the written text can then find.
		run(new CreateValueOf(city, child(customer, "City")));
		assertEquals("Order/Customer/City", select("//Buyer/City/*[local-name()='value-of']/@select"));

		// a drop on an attribute gives it an attribute value template
		run(new CreateValueOf(child(invoice, "date"), child(order, "date")));
		assertEquals("{Order/@date}", select("//Invoice/@date"));

		// a move drop wraps the target in a for-each, whose content then selects relative to it
		run(new CreateForEach(buyer, customer));
		assertEquals("Order/Customer", select("//*[local-name()='for-each'][Buyer]/@select"));
		assertEquals("Name", select("//Buyer/Name/*[local-name()='value-of']/@select"));

		// a copy drop adds a copy-of
		run(new CreateCopyOf(invoice, child(order, "Item"), Location.ON, new CopyOf()));
		assertEquals("Order/Item", select("//Invoice/*[local-name()='copy-of']/@select"));

		// Four operations were run, so exactly four undos must restore the original text; a wrong
		// count leaves a difference or fails an undo.
		undoAll(4);
	}

	@Test
	void insertsMovesAndDeletesNodesAndUndoesThem() throws Exception {
		Node invoice = child(doc.getRootTemplate(), "Invoice");
		// A new element that is not yet in the model; InsertNode places it after Buyer.
		Element note = new Element(new QName("Note"));
		run(new InsertNode(child(invoice, "Buyer"), note, Location.AFTER));
		// The for-each already after Buyer is a real element, so it is listed by its local name.
		assertEquals("Buyer Note for-each", childNames(invoice));

		run(new MoveNodes(child(invoice, "Buyer"), new Node[] { note }, Location.BEFORE));
		assertEquals("Note Buyer for-each", childNames(invoice));

		run(new DeleteNodes(new Node[] { note }));
		assertEquals("Buyer for-each", childNames(invoice));
		// Checks the written text as well, not only the model's list of children.
		assertNull(DocumentHelper.parseText(text()).selectSingleNode("//Note"));

		undoAll(3);
	}

	@Test
	void pasteAddsNoClipboardNamespace() throws Exception {
		Node invoice = child(doc.getRootTemplate(), "Invoice");
		// Writes Buyer to the clipboard string form and parses it back in the context of Invoice,
		// as copy and paste do.
		String clipboard = StringProcessor.writeNodes(List.of(child(invoice, "Buyer")));
		run(new PasteNodes((Element) invoice, StringProcessor.parseDocumentFragment(clipboard, invoice)));
		assertEquals("Buyer for-each Buyer", childNames(invoice));
		// No occurrence of Constants.XE_NS_URI may reach the written text; the text itself is the
		// failure message.
		assertFalse(text().contains(Constants.XE_NS_URI), text());
	}

	@Test
	void copyBelowCopiesForEach() throws Exception {
		Node invoice = child(doc.getRootTemplate(), "Invoice");
		// The for-each stays where it is and a copy is added after it, so Invoice ends with two
		// for-each children.
		run(new MoveNodesBelow(invoice, new Node[] { child(invoice, "for-each") }));
		assertEquals("Buyer for-each for-each", childNames(invoice));
		// The second for-each in document order is the copy, and its select must equal the
		// original's.
		assertEquals("Order/Item", select("(//*[local-name()='for-each'])[2]/@select"));
		undoAll(1);
	}

	@Test
	void appendedPathIsAUnion() throws Exception {
		// The for-each in Invoice, whose Line/Product holds the value-of that selects Title.
		Node line = child(child(doc.getRootTemplate(), "Invoice"), "for-each");
		XslElement title = (XslElement) child(child(child(line, "Line"), "Product"), "value-of");
		Node sku = child(child(source.getRootElement(), "Item"), "sku");
		// With true, the dropped path is joined to the existing select with | rather than
		// replacing it; @sku is relative to the for-each's Item context.
		run(new ApplyXpath(title, sku, true));
		assertEquals("Title | @sku", title.getAttribute(Constants.SELECT).getValue());
		// the path compiles and selects the attribute, so its mapping line is drawn
		assertNotNull(title.getXPath(Constants.SELECT));
		assertTrue(title.getCurrentNodeList().contains(sku));
	}

	private void run(IUndoableOperation operation) throws Exception {
		operation.addContext(context);
		// The shared context is added before executing so that undoAll can undo the operation; a
		// status that is not OK fails the test.
		assertTrue(history.execute(operation, null, null).isOK());
	}

	/** Undoes the operations and checks that the stylesheet is as it was. */
	private void undoAll(int operations) throws Exception {
		for (int i = 0; i < operations; i++) {
			// Each call undoes the most recent operation that has the shared context.
			assertTrue(history.undo(context, null, null).isOK());
		}
		assertEquals(original, text());
	}

	private String text() throws Exception {
		// Every comparison uses the model's text as XslTextBridge produces it, not the model
		// objects.
		return new XslTextBridge().extractText(doc);
	}

	private String select(String xpath) throws Exception {
		// Parses the text anew and returns null when nothing matches; the queries use local-name()
		// so that no XSL prefix has to be bound.
		org.dom4j.Node node = DocumentHelper.parseText(text()).selectSingleNode(xpath);
		return node == null ? null : node.getText();
	}

	/** The real (not virtual) children's local names, or "for-each" for the XSL one. */
	private static String childNames(Node parent) {
		StringBuilder names = new StringBuilder();
		for (Node child : parent.getChildren()) {
			// Only real elements count, since a virtual element from the target schema, such as
			// City, would otherwise add its name.
			if (child instanceof Element && !child.isVirtual()) {
				names.append(names.length() > 0 ? " " : "").append(child.getName().getLocalPart());
			}
		}
		return names.toString();
	}

	/** The child element or attribute of the name, virtual or not. */
	private static Node child(Node parent, String name) {
		// Children are searched before attributes, so a child shadows an attribute of the same
		// local name; namespaces are ignored.
		for (Node child : parent.getChildren()) {
			if (child.getName().getLocalPart().equals(name)) {
				return child;
			}
		}
		if (parent instanceof Element) {
			for (Node attribute : ((Element) parent).getAttributes()) {
				if (attribute.getName().getLocalPart().equals(name)) {
					return attribute;
				}
			}
		}
		throw new AssertionError(name + " not below " + parent);
	}
}
