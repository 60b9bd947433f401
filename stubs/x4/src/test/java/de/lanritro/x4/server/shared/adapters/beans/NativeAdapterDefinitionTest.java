// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.adapters.beans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.databinding.beans.PojoProperties;
import org.junit.jupiter.api.Test;

/**
 * Round trip of a native adapter definition through nad.xsd, read the way the .nad editor reads it.
 */
class NativeAdapterDefinitionTest {

	private static final String XSI = " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type=";

	private static final String XML = "<nativeAdapterDefinition><name>Mailer</name><version>1.0</version><category>Mail</category>"
			+ "<packageName>com.example.mail</packageName><licenseKey>K</licenseKey><description>Sends mail</description>"
			+ "<icon16>Icons/m16.png</icon16><icon48>Icons/m48.png</icon48>"
			+ "<operations><name>send</name><process>Operations/send.wrf</process></operations>"
			+ "<properties" + XSI + "'stringProperty'><name>host</name><required>true</required><defaultValue>localhost</defaultValue></properties>"
			+ "<properties" + XSI + "'numberProperty'><name>port</name><defaultValue>25</defaultValue></properties>"
			+ "<properties" + XSI + "'booleanProperty'><name>tls</name><defaultValue>true</defaultValue></properties>"
			+ "<properties" + XSI + "'passwordProperty'><name>secret</name></properties>"
			+ "<properties" + XSI + "'enumProperty'><name>mode</name><description>Mode</description><defaultValue>Fast</defaultValue>"
			+ "<possibleValues><name>Fast</name><value>f</value></possibleValues><possibleValues><name>Safe</name><value>s</value></possibleValues>"
			+ "</properties></nativeAdapterDefinition>";

	@Test
	void roundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(NativeAdapterDefinition.class);
		Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(NativeAdapterDefinitionTest.class.getResource("/schemas/nad.xsd")).newValidator();
		validator.validate(new StreamSource(new StringReader(XML)));
		NativeAdapterDefinition definition = (NativeAdapterDefinition) context.createUnmarshaller().unmarshal(new StringReader(XML));
		check(definition);

		// Edits as the tables make them: a new operation and a new String row, which the schema must accept too.
		definition.getOperations().add(new Operation());
		definition.getProperties().add(new StringProperty());
		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(definition, out);
		validator.validate(new StreamSource(new StringReader(out.toString())));
		NativeAdapterDefinition reread = (NativeAdapterDefinition) context.createUnmarshaller().unmarshal(new StringReader(out.toString()));
		check(reread);
		assertEquals(2, reread.getOperations().size());
		assertInstanceOf(StringProperty.class, reread.getProperties().get(5));
	}

	private static void check(NativeAdapterDefinition definition) {
		Map<String, String> expected = Map.of("name", "Mailer", "version", "1.0", "category", "Mail", "packageName", "com.example.mail",
				"licenseKey", "K", "description", "Sends mail", "icon16", "Icons/m16.png", "icon48", "Icons/m48.png");
		expected.forEach((path, value) -> assertEquals(value, PojoProperties.value(NativeAdapterDefinition.class, path).getValue(definition), path));
		assertNull(definition.getIcon24());
		assertEquals("Operations/send.wrf", definition.getOperations().get(0).getProcess());

		List<Property<?>> properties = definition.getProperties();
		assertEquals(List.of(StringProperty.class, NumberProperty.class, BooleanProperty.class, PasswordProperty.class, EnumProperty.class),
				properties.stream().limit(5).map(Object::getClass).toList());
		assertEquals(Boolean.TRUE, properties.get(0).getRequired());
		assertEquals("localhost", properties.get(0).getDefaultValueAsString());
		assertEquals("25.0", properties.get(1).getDefaultValueAsString());
		assertEquals("Boolean", properties.get(2).getPropertyType().getSimpleName());
		assertNull(properties.get(3).getDefaultValueAsString());
		EnumProperty mode = (EnumProperty) properties.get(4);
		assertEquals("Fast", mode.getDefaultValue());
		assertArrayEquals(new String[] { "Fast", "Safe" }, mode.getPossibleValuesNames());
		assertEquals("s", mode.getPossibleValues().get(1).getValue());
	}
}
