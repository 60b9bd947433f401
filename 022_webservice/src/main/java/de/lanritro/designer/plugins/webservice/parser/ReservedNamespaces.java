/*
 * Fixed table of four well-known XML namespaces, each with a prefix, a namespace URI and a schema
 * location. The static helpers pull one column out of values() in declaration order. ParserWSDL
 * uses getNamespaces to drop namespace declarations with one of these URIs when it copies a WSDL's
 * namespaces into a service.
 */
package de.lanritro.designer.plugins.webservice.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum ReservedNamespaces {

	XSD(
			"xsd",
			"http://www.w3.org/2001/XMLSchema",
			"https://www.w3.org/2001/XMLSchema.xsd"),

	WSDL(
			"wsdl",
			"http://schemas.xmlsoap.org/wsdl/",
			"http://schemas.xmlsoap.org/wsdl/"),
	
	SOAP11(
			"soap11",
			"http://schemas.xmlsoap.org/wsdl/soap/",
			"http://schemas.xmlsoap.org/wsdl/soap/"),
	
	SOAP12(
			"soap12",
			"http://schemas.xmlsoap.org/wsdl/soap12/",
			"http://schemas.xmlsoap.org/wsdl/soap12/wsdl11soap12.xsd");
		
	private String prefix;
	private String namespace;
	private String schemaLocation;
	
	private ReservedNamespaces(String prefix, String namespace, String schemaLocation) {
		this.prefix = prefix;
		this.namespace = namespace;
		this.schemaLocation = schemaLocation;
	}
	
	/**
	 * Each helper builds a new ArrayList per call, so callers may modify the result without
	 * affecting the enum; the order is XSD, WSDL, SOAP11, SOAP12.
	 */
	public static List<String> getPrefixes() {
		return Arrays.stream(values())
			.map(ReservedNamespaces::getPrefix)
			.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public static List<String> getNamespaces() {
		return Arrays.stream(values())
			.map(ReservedNamespaces::getNamespace)
			.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public static List<String> getSchemaLocations() {
		return Arrays.stream(values())
			.map(ReservedNamespaces::getSchemaLocation)
			.collect(Collectors.toCollection(ArrayList::new));
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPrefix() {
		return prefix;
	}
}
