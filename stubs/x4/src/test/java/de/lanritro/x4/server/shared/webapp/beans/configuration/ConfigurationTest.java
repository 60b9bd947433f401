// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.webapp.beans.configuration.login.AuthorizationFlow;
import de.lanritro.x4.server.shared.webapp.beans.configuration.login.LoginConfiguration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.DataFormatVersion;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.Status;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.databinding.beans.PojoProperties;
import org.junit.jupiter.api.Test;

/**
 * Round trip of a web app configuration, read through the property paths the configuration editor binds.
 */
class ConfigurationTest {

	private static final String XML = "<configuration>"
			+ "<general><displayName>Orders</displayName><logoUrl>home</logoUrl><logoColor>primary</logoColor>"
			+ "<faviconUrl>favicon.ico</faviconUrl><showHeader>true</showHeader><showFooter>false</showFooter>"
			+ "<enableOverlayBlurredBackground>true</enableOverlayBlurredBackground><enableCookieConsent>false</enableCookieConsent>"
			+ "<dprLink>http://dpr</dprLink><imprintLink>http://imprint</imprintLink></general>"
			+ "<login><authorizationFlow>resourceOwnerPassword</authorizationFlow><realm>r</realm><client>c</client>"
			+ "<clientSecret>s</clientSecret><managementUser>u</managementUser><managementUserPassword>p</managementUserPassword>"
			+ "<accessRight>a</accessRight></login>"
			+ "<status><active>true</active><localOnly>false</localOnly><dataFormatVersion>2</dataFormatVersion></status>"
			+ "<logout><redirectUrl>http://bye</redirectUrl></logout><mapApiKey>k</mapApiKey>"
			+ "<notifications><infoBannerProcess>Banner.bpm</infoBannerProcess></notifications>"
			+ "</configuration>";

	@Test
	void roundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(Configuration.class);
		Configuration configuration = (Configuration) context.createUnmarshaller().unmarshal(new StringReader(XML));

		Map<String, Object> expected = Map.ofEntries(Map.entry("general.displayName", "Orders"), Map.entry("general.logoUrl", "home"),
				Map.entry("general.logoColor", "primary"), Map.entry("general.faviconUrl", "favicon.ico"),
				Map.entry("general.showHeader", true), Map.entry("general.showFooter", false),
				Map.entry("general.enableOverlayBlurredBackground", true), Map.entry("general.enableCookieConsent", false),
				Map.entry("general.dprLink", "http://dpr"), Map.entry("general.imprintLink", "http://imprint"),
				Map.entry("login.authorizationFlow", AuthorizationFlow.RESOURCE_OWNER_PASSWORD_FLOW), Map.entry("login.realm", "r"),
				Map.entry("login.client", "c"), Map.entry("login.clientSecret", "s"), Map.entry("login.managementUser", "u"),
				Map.entry("login.managementUserPassword", "p"), Map.entry("login.accessRight", "a"),
				Map.entry("status.active", true), Map.entry("status.localOnly", false),
				Map.entry("status.dataFormatVersion", DataFormatVersion.V2), Map.entry("logout.redirectUrl", "http://bye"),
				Map.entry("mapApiKey", "k"), Map.entry("notifications.infoBannerProcess", "Banner.bpm"));
		expected.forEach((path, value) -> assertEquals(value, PojoProperties.value(Configuration.class, path).getValue(configuration), path));
		// The editor's combo shows each constant's XML value.
		assertEquals("authorizationCode",
				AuthorizationFlow.class.getField(AuthorizationFlow.AUTHORIZATION_CODE_FLOW.name()).getAnnotation(XmlEnumValue.class).value());
		assertEquals("1", DataFormatVersion.class.getField(DataFormatVersion.V1.name()).getAnnotation(XmlEnumValue.class).value());

		configuration.getStatus().setDataFormatVersion(DataFormatVersion.V1);
		configuration.setMapApiKey(null);
		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(configuration, out);
		String xml = out.toString();
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(ConfigurationTest.class.getResource("/schemas/wac.xsd"))
				.newValidator().validate(new StreamSource(new StringReader(xml)));
		assertTrue(xml.contains("<dataFormatVersion>1</dataFormatVersion>") && !xml.contains("mapApiKey"), xml);
		assertTrue(xml.contains("<authorizationFlow>resourceOwnerPassword</authorizationFlow>"), xml);

		// A new bean, as the editor's defaults create it, marshals valid XML too.
		Configuration empty = new Configuration();
		empty.setGeneral(new General());
		empty.setLogin(new LoginConfiguration());
		empty.setStatus(new Status());
		out = new StringWriter();
		context.createMarshaller().marshal(empty, out);
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(ConfigurationTest.class.getResource("/schemas/wac.xsd"))
				.newValidator().validate(new StreamSource(new StringReader(out.toString())));
	}
}
