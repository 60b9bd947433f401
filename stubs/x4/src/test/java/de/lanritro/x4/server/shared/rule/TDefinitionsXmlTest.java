// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.rule;

import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.read;
import static de.lanritro.x4.server.shared.casemanagement.JaxbRoundTrip.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

class TDefinitionsXmlTest {

	private static final String XML = "<definitions xmlns=\"http://www.omg.org/spec/DMN/20151101/dmn.xsd\""
			+ " xmlns:ext=\"urn:designer:dmn:extension\" id=\"defs\" name=\"Rules\" namespace=\"http://example.org/rules\">"
			+ "<decision id=\"decision\" name=\"Decision\"><decisionTable id=\"table\" hitPolicy=\"FIRST\">"
			+ "<input id=\"Input_1\" label=\"Amount\"><inputExpression typeRef=\"number\" ext:type=\"Placeholder\""
			+ " ext:expression=\"order.amount\"><text>Amount</text></inputExpression></input>"
			+ "<output id=\"Output_1\" label=\"Next state\" name=\"Nextstate\" typeRef=\"string\" ext:type=\"Case State\"/>"
			+ "<rule><description>big order</description><inputEntry><text>&gt; 100</text></inputEntry>"
			+ "<outputEntry><text>\"5e1d2c3b-0000-4000-8000-00000000000a\"</text></outputEntry></rule>"
			+ "</decisionTable></decision></definitions>";

	@Test
	void roundTrip() throws Exception {
		TDefinitions definitions = read(TDefinitions.class, XML);
		TDecisionTable table = (TDecisionTable) ((TDecision) definitions.getDrgElement().get(0).getValue())
				.getExpression().getValue();
		assertEquals(THitPolicy.FIRST, table.getHitPolicy());
		checkTable(table);

		DefaultDmnObjectFactory factory = new DefaultDmnObjectFactory();
		table.getInput().add(factory.createEmptyInputClause(2));
		table.getRule().get(0).getInputEntry().add(factory.createEmptyInputEntry());
		table.setHitPolicy(THitPolicy.RULE_ORDER);
		String xml = write(definitions);
		assertTrue(xml.contains("typeRef=\"number\""), xml);
		TDefinitions again = read(TDefinitions.class, xml);
		TDecisionTable tableAgain = (TDecisionTable) ((TDecision) again.getDrgElement().get(0).getValue())
				.getExpression().getValue();
		assertEquals(THitPolicy.RULE_ORDER, tableAgain.getHitPolicy());
		checkTable(tableAgain);
		assertEquals("Rules", again.getOtherAttributes().get(new QName("name")));
		assertEquals("http://example.org/rules", again.getOtherAttributes().get(new QName("namespace")));
		TInputClause added = tableAgain.getInput().get(1);
		assertEquals("Input_2", added.getId());
		assertEquals("Input", added.getInputExpression().getOtherAttributes().get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE));
		assertEquals("string", added.getInputExpression().getTypeRef().getLocalPart());
		assertEquals("", tableAgain.getRule().get(0).getInputEntry().get(1).getText());
	}

	private static void checkTable(TDecisionTable table) {
		TInputClause input = table.getInput().get(0);
		assertEquals("Amount", input.getLabel());
		assertEquals("Amount", input.getInputExpression().getText());
		assertEquals("number", input.getInputExpression().getTypeRef().getLocalPart());
		assertEquals("Placeholder", input.getInputExpression().getOtherAttributes().get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE));
		assertEquals("order.amount",
				input.getInputExpression().getOtherAttributes().get(DefaultDmnObjectFactory.EXPRESSION_ATTRIBUTE));
		TOutputClause output = table.getOutput().get(0);
		assertEquals("Output_1", output.getId());
		assertEquals("string", output.getTypeRef().getLocalPart());
		assertEquals("Case State", output.getOtherAttributes().get(DefaultDmnObjectFactory.TYPE_ATTRIBUTE));
		TDecisionRule rule = table.getRule().get(0);
		assertEquals("big order", rule.getDescription());
		assertEquals("> 100", rule.getInputEntry().get(0).getText());
		assertEquals("\"5e1d2c3b-0000-4000-8000-00000000000a\"", rule.getOutputEntry().get(0).getText());
	}
}
