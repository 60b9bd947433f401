/*
 * Converts between adapter definition beans and XML through one JAXB context that is built on
 * first use. Unmarshal reads a stream into a bean, and marshal turns a bean into a dom4j document
 * by writing it to a string and parsing that back. Failures of either kind are logged and come
 * back as empty.
 */
package de.lanritro.x4frontend.definition;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * Reads and writes adapter definitions in their XML form, as the server lists them and adapter files (.fa) hold
 * them: root adapterDefinition, whose code attribute names the adapter.
 */
public enum AdapterDefinitionsJaxbModel {
	INSTANCE;

	private JAXBContext context;

	/**
	 * @return the definition, or empty when the XML can't be read as one (the cause is logged)
	 */
	public Optional<AdapterDefinition> unmarshal(InputStream in) {
		try {
			// The bean type is passed to unmarshal, so the root element is read as that type
			// whatever its name, and a null value gives empty.
			return Optional.ofNullable(context().createUnmarshaller().unmarshal(new StreamSource(in), AdapterDefinition.class).getValue());
		} catch (JAXBException e) {
			FrontEnd.getDefault().logException(e);
			return Optional.empty();
		}
	}

	/**
	 * @return the definition as a document, or empty when it can't be written (the cause is logged)
	 */
	public Optional<Node> marshal(AdapterDefinition definition) {
		try {
			StringWriter xml = new StringWriter();
			context().createMarshaller().marshal(definition, xml);
			return Optional.of(DocumentHelper.parseText(xml.toString()));
		} catch (JAXBException | DocumentException e) {
			FrontEnd.getDefault().logException(e);
			return Optional.empty();
		}
	}

	/**
	 * Synchronized, so that two first calls at the same time build only one context.
	 */
	private synchronized JAXBContext context() throws JAXBException {
		if (context == null) {
			context = JaxbContexts.newInstance(AdapterDefinition.class);
		}
		return context;
	}
}
