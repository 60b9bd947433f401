/*
 * Each instance ties a bean class to a JAXB context and an optional compiled XML Schema, both made
 * once in the constructor. Read unmarshals a string with the schema check on, and write marshals
 * with indenting and no check. withDefaults works apart from any instance and fills empty nested
 * bean fields by reflection. XmlException turns a JAXB failure into a one-line message with the
 * parser's line number.
 */
package de.lanritro.x4frontend.editor;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * The XML form of a visual editor's bean: reads it (checked against the file's schema, when there is one), writes
 * it, and gives it its nested objects.
 */
public class BeanXml<T> {

	private final Class<T> beanType;
	private final Schema schema;
	private final JAXBContext context;

	/**
	 * @throws IllegalStateException when the bean type can't be mapped or the schema can't be read
	 */
	public BeanXml(Class<T> beanType, Optional<URL> schema) {
		this.beanType = beanType;
		try {
			context = JaxbContexts.newInstance(beanType);
			this.schema = schema.isPresent() ? SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema.get()) : null;
		} catch (JAXBException | SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @throws XmlException with the first error, when the XML is not well-formed, breaks the schema or doesn't map
	 */
	public T read(String xml) throws XmlException {
		try {
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// A null schema turns checking off, so beans without a schema are only mapped.
			unmarshaller.setSchema(schema);
			return unmarshaller.unmarshal(new StreamSource(new StringReader(xml)), beanType).getValue();
		} catch (JAXBException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * @return the bean's XML, indented; {@link #read(String)} tells whether it keeps to the schema
	 */
	public String write(T bean) {
		try {
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			StringWriter xml = new StringWriter();
			marshaller.marshal(bean, xml);
			return xml.toString();
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives the bean every nested bean object it lacks, so that dotted property paths can be bound.
	 *
	 * @return the bean
	 */
	public static <B> B withDefaults(B bean) {
		// Walks the class and its superclasses, so inherited fields are filled too; Object itself
		// is skipped.
		for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				// Static fields, fields marked XmlTransient and fields whose type fails isBean are
				// left out.
				if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(XmlTransient.class) && isBean(field.getType())) {
					try {
						field.setAccessible(true);
						if (field.get(bean) == null) {
							field.set(bean, field.getType().getConstructor().newInstance());
						}
						// Recurses into the field's value whether it was just made or already
						// there, so a path such as a.b.c gets every level filled.
						withDefaults(field.get(bean));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return bean;
	}

	private static boolean isBean(Class<?> type) {
		try {
			// A bean here is a concrete, non-enum type under the package prefix checked here, with
			// a public no-argument constructor. getConstructor throws instead of returning null
			// when there is none, and the catch turns that into false.
			return type.getName().startsWith("de.lanritro.x4.") && !type.isEnum() && !Modifier.isAbstract(type.getModifiers()) //$NON-NLS-1$
					&& type.getConstructor() != null;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** The XML of a bean is not what its type or schema asks for; the message is the parser's, with its line. */
	public static class XmlException extends Exception {

		private static final long serialVersionUID = 1L;

		XmlException(JAXBException cause) {
			super(describe(cause), cause);
		}

		private static String describe(JAXBException error) {
			Throwable cause = error;
			// Follows the cause chain to the first SAXParseException, and stops at the end of the
			// chain or at a cause that points to itself.
			while (!(cause instanceof SAXParseException) && cause.getCause() != null && cause.getCause() != cause) {
				cause = cause.getCause();
			}
			if (cause instanceof SAXParseException) {
				return NLS.bind(Messages.BeanXml_line, ((SAXParseException) cause).getLineNumber(), cause.getMessage());
			}
			// With no parse error in the chain, the linked exception's message comes first, else
			// the error's own; String.valueOf turns a null message into the text null.
			return error.getLinkedException() != null ? error.getLinkedException().getMessage() : String.valueOf(error.getMessage());
		}
	}
}
