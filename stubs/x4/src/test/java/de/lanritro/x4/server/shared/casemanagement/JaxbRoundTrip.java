// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads and writes a JAXB root bean the way the editors do (a context made from the bean's class).
 */
public final class JaxbRoundTrip {

	private JaxbRoundTrip() {
	}

	public static <T> T read(Class<T> type, String xml) throws JAXBException {
		return type.cast(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml)));
	}

	public static String write(Object bean) throws JAXBException {
		StringWriter out = new StringWriter();
		JAXBContext.newInstance(bean.getClass()).createMarshaller().marshal(bean, out);
		return out.toString();
	}
}
