/*
 * Builds a schema from text with XSDParser, makes the element and complex-type add actions the way
 * XSDGraphicalEditor does, and runs them on the editor's selection. Each run first selects its
 * target's adapter in the editor's selection manager, because the actions take their target from
 * there, and fails if the action is then disabled. The schema is then written out from its DOM
 * document and, with whitespace between tags removed, compared with the text the three additions
 * should give.
 */
package de.lanritro.designer.plugins.xsd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import java.nio.charset.StandardCharsets;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.wst.xsd.ui.internal.adapters.XSDBaseAdapter;
import org.eclipse.wst.xsd.ui.internal.adt.actions.BaseSelectionAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDComplexTypeDefinitionAction;
import org.eclipse.wst.xsd.ui.internal.common.actions.AddXSDElementAction;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDParser;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.junit.jupiter.api.Test;
import de.lanritro.x4frontend.test.WorkbenchPreferences;

/**
 * The actions that {@link XSDGraphicalEditor} registers for its design page change the schema's model: what they add
 * is in the schema's text. The actions are made as the editor makes them and read the editor's selection (its action
 * registry is GEF's, which needs JFace's old Assert that the tests' class path lacks).
 */
class XSDGraphicalEditorTest {

	@Test
	void anElementAndAComplexTypeAddedOnTheDesignPageAreInTheSchema() throws Exception {
		WorkbenchPreferences.install();
		XSDGraphicalEditor editor = new XSDGraphicalEditor();
		XSDParser parser = new XSDParser(null);
		// Target namespace urn:t and one complex type, Order, with an empty sequence; the third
		// run adds an element into that sequence.
		parser.parseString("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>\n" //$NON-NLS-1$
				+ "\t<xsd:complexType name='Order'><xsd:sequence/></xsd:complexType>\n</xsd:schema>\n"); //$NON-NLS-1$
		XSDSchema schema = parser.getSchema();

		BaseSelectionAction addElement = action(editor, new AddXSDElementAction(editor, AddXSDElementAction.ID, "Add Element", false)); //$NON-NLS-1$
		BaseSelectionAction addComplexType = action(editor, new AddXSDComplexTypeDefinitionAction(editor));

		// In order: an element on the schema, a complex type on the schema, then an element inside
		// Order. The expected text shows the first two appended after Order under the default
		// names NewElement (xsd:string) and NewComplexType.
		run(editor, addElement, schema);
		run(editor, addComplexType, schema);
		run(editor, addElement, schema.resolveComplexTypeDefinition("Order")); //$NON-NLS-1$

		// Removes whitespace between tags so the serializer's indentation doesn't matter; for
		// example, ">\n\t<" becomes "><".
		String text = serialize(schema).replaceAll(">\\s+<", "><"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(text.contains("<xsd:complexType name=\"Order\"><xsd:sequence><xsd:element name=\"NewElement\" type=\"xsd:string\"/></xsd:sequence>" //$NON-NLS-1$
				+ "</xsd:complexType><xsd:element name=\"NewElement\" type=\"xsd:string\"/><xsd:complexType name=\"NewComplexType\"><xsd:sequence/>" //$NON-NLS-1$
				+ "</xsd:complexType></xsd:schema>"), text); //$NON-NLS-1$
		// The last run left Order selected, so this checks that the complex-type action's
		// enablement follows the selection.
		assertFalse(addComplexType.isEnabled()); // on the schema only
	}

	private static BaseSelectionAction action(XSDGraphicalEditor editor, BaseSelectionAction action) {
		// Both actions read the same selection manager, so one setSelection in run serves
		// whichever action runs next.
		action.setSelectionProvider(editor.getSelectionManager());
		return action;
	}

	private static void run(XSDGraphicalEditor editor, BaseSelectionAction action, XSDConcreteComponent target) {
		// The selection holds the model object's adapter from XSDBaseAdapter.adapt, not the object
		// itself; if the action is disabled, the assert's message is the action's text.
		editor.getSelectionManager().setSelection(new StructuredSelection(XSDBaseAdapter.adapt(target)));
		assertTrue(action.isEnabled(), action.getText());
		action.run();
	}

	private static String serialize(XSDSchema schema) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes the schema's DOM document, so the check sees the actions' changes only as far as
		// they reach that document; using UTF-8 both ways keeps the text as it was.
		XSDResourceImpl.serialize(out, schema.getDocument(), StandardCharsets.UTF_8.name());
		return out.toString(StandardCharsets.UTF_8);
	}
}
