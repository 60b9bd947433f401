// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * Round trip of an adapter file (.fa): the root's code names the adapter, property elements carry name and value.
 */
class AdapterDefinitionTest {

	private static final String XML = "<adapterDefinition code='x.jdbc.DB'><iXname>Database</iXname><category>DB</category>"
			+ "<version>2.1</version><description>JDBC</description>"
			+ "<property name='JndiName' value='jdbc/orders'><comment>main</comment><dataType>string</dataType>"
			+ "<optional>false</optional><encrypt>true</encrypt></property>"
			+ "<property name='mode' value='r'><defaultValue>w</defaultValue><dataType>array</dataType>"
			+ "<allowedValues><name>Read</name><value>r</value></allowedValues>"
			+ "<allowedValues><name>Write</name><value>w</value></allowedValues></property>"
			+ "</adapterDefinition>";

	@Test
	void roundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(AdapterDefinition.class);
		AdapterDefinition definition = (AdapterDefinition) context.createUnmarshaller().unmarshal(new StringReader(XML));

		assertEquals("x.jdbc.DB", definition.getName());
		assertEquals("Database", definition.getiXname());
		assertEquals("2.1", definition.getVersion());
		AdapterProperty jndi = definition.getProperties().get(0);
		assertEquals("jdbc/orders", jndi.getValue());
		assertEquals("main", jndi.getComment());
		assertEquals("false", jndi.getOptional());
		assertEquals("true", jndi.getEncrypt());
		assertNull(jndi.getDefaultValue());
		AdapterProperty mode = definition.getProperties().get(1);
		assertEquals("array", mode.getDataType());
		assertEquals("Write", mode.getAllowedValues().get(1).getName());
		assertEquals("w", mode.getAllowedValues().get(1).getValue());

		// The editor's edits: a value and a comment.
		mode.setValue("w");
		mode.setComment("changed");
		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(definition, out);
		String xml = out.toString();
		assertTrue(xml.contains("<adapterDefinition code=\"x.jdbc.DB\">"), xml);
		assertTrue(xml.contains("<property name=\"mode\" value=\"w\"><defaultValue>w</defaultValue><comment>changed</comment>"), xml);
		assertTrue(xml.contains("<allowedValues><name>Read</name><value>r</value></allowedValues>"), xml);
	}
}
