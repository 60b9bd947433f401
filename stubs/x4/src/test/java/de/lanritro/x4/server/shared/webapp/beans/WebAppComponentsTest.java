// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.util.JAXBSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Document;

/**
 * Round trip of the web-app beans that the editors keep only as XML: each one's root element against its schema.
 */
class WebAppComponentsTest {

	@ParameterizedTest
	@CsvSource({ "CalendarComponent, calendarComponent, calendar.xsd", "DataProtectionStatement, dataProtectionStatement, dpr.xsd",
			"DetailComponent, detailComponent, detail.xsd", "gridcomponent.GridComponent, gridComponent, grid.xsd",
			"Imprint, imprint, imprint.xsd", "ListComponent, listComponent, list.xsd", "Login, login, login.xsd",
			"MasterDetailComponent, masterDetailComponent, masterdetail.xsd", "WebApp, webApp, wad.xsd" })
	void roundTrip(String type, String root, String schema) throws Exception {
		Class<?> beanType = Class.forName(WebApp.class.getPackageName() + "." + type);
		JAXBContext context = JAXBContext.newInstance(beanType);
		Object bean = context.createUnmarshaller().unmarshal(new StringReader("<" + root + "/>"));
		assertInstanceOf(beanType, bean);

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		context.createMarshaller().marshal(bean, document);
		assertEquals(root, document.getDocumentElement().getTagName());
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(WebAppComponentsTest.class.getResource("/schemas/" + schema))
				.newValidator().validate(new JAXBSource(context, bean));
	}
}
