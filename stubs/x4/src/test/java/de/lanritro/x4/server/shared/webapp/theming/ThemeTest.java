// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;

/**
 * Round trip of a theme as the theme editor reads it (colour accessors and font accessors by reflection).
 */
class ThemeTest {

	private static final String XML = "<theme>"
			+ "<colorScheme><color500><normal>#3e5570</normal><contrast>#ffffff</contrast></color500>"
			+ "<colorA100><normal>#b2bbc6</normal><contrast>#000000</contrast></colorA100></colorScheme>"
			+ "<chartScheme><color01><normal>#228b22</normal><contrast>#ffffff</contrast></color01>"
			+ "<colorGaugeAxisMax><normal>#ff4500</normal></colorGaugeAxisMax></chartScheme>"
			+ "<fonts><mainFont><fonts><sourceType>web</sourceType><value>Roboto</value></fonts>"
			+ "<fonts><sourceType>generic</sourceType><value>sans-serif</value></fonts></mainFont>"
			+ "<font03><fonts><sourceType>resource</sourceType><value>fonts/a.ttf</value></fonts></font03></fonts>"
			+ "</theme>";

	@Test
	void roundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(Theme.class);
		Theme theme = (Theme) context.createUnmarshaller().unmarshal(new StringReader(XML));

		assertEquals("#3e5570", color(theme.getColorScheme(), "500").getNormal());
		assertEquals("#000000", color(theme.getColorScheme(), "A100").getContrast());
		assertEquals("#228b22", color(theme.getChartScheme(), "01").getNormal());
		assertNull(color(theme.getChartScheme(), "GaugeAxisMax").getContrast());
		FontBundle main = (FontBundle) Fonts.class.getMethod("getMainFont").invoke(theme.getFonts());
		assertEquals(2, main.getFonts().size());
		assertEquals(SourceType.generic, main.getFonts().get(1).getSourceType());
		assertEquals("fonts/a.ttf", theme.getFonts().getFont03().getFonts().get(0).getValue());
		assertNull(theme.getFonts().getFont01());

		Fonts.class.getMethod("setFont10", FontBundle.class).invoke(theme.getFonts(), main);
		main.getFonts().add(0, new Font());
		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(theme, out);
		String xml = out.toString();
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(ThemeTest.class.getResource("/schemas/theme.xsd"))
				.newValidator().validate(new StreamSource(new StringReader(xml)));
		assertTrue(xml.contains("<font10><fonts/><fonts><sourceType>web</sourceType><value>Roboto</value></fonts>"), xml);
		assertTrue(xml.contains("<colorGaugeAxisMax><normal>#ff4500</normal></colorGaugeAxisMax>"), xml);
	}

	private static ColorType color(Object scheme, String label) throws Exception {
		return (ColorType) scheme.getClass().getMethod("getColor" + label).invoke(scheme);
	}
}
