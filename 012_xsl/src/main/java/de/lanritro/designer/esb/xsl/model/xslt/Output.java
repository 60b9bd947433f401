/*
 * Describes the element named by Constants.XSL_OUTPUT as seventeen optional serialization
 * attribute descriptors and no child elements. Unlike the similar list in ResultDocument, most
 * values here use fixed types such as YES_OR_NO, STRING, NMTOKEN or QNAMES rather than attribute
 * value templates, so they are given as literal values. The version is not overridden and comes
 * from the superclass.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class Output extends XslElement {
	public Output(Iterator<?> namespaces) {
		super(Constants.XSL_OUTPUT,namespaces);
		// Name is a single QNAME and is optional, so an output declaration may be left unnamed.
		internalAtts.add(new InternalAttribute(Constants.NAME,AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.METHOD,AttributeType.METHOD, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.BYTE_ORDER_MARK,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		// Cdata-section-elements, and later use-character-maps, take QNAMES, a list of qualified
		// names, rather than a single QNAME.
		internalAtts.add(new InternalAttribute(Constants.CDATA_SECTION_ELEMENTS,AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.DOCTYPE_PUBLIC,AttributeType.STRING, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.DOCTYPE_SYSTEM,AttributeType.STRING, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.ENCODING,AttributeType.STRING, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.ESCAPE_URI_ATTRIBUTES,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.INCLUDE_CONTENT_TYPE,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.INDENT,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.MEDIA_TYPE,AttributeType.STRING, DefaultDeclaration.OPTIONAL));
		// Normalization-form and version are typed NMTOKEN, a single name token, whereas encoding
		// and media-type take any STRING.
		internalAtts.add(new InternalAttribute(Constants.NORMALIZATION_FORM,AttributeType.NMTOKEN, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.OMIT_XML_DECLARATION,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		// Standalone is the only flag with a third choice besides yes and no, so it has its own
		// YES_OR_NO_OR_OMIT type instead of YES_OR_NO.
		internalAtts.add(new InternalAttribute(Constants.STANDALONE,AttributeType.YES_OR_NO_OR_OMIT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.UNDECLARE_PREFIXES,AttributeType.YES_OR_NO, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.USE_CHARACTER_MAPS,AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.VERSION,AttributeType.NMTOKEN, DefaultDeclaration.OPTIONAL));
	}
	
	public Output() {
	 this(EMPTY_ITERATOR);
	}
	
	/**
	 * This is an immutable empty map, so the element takes no children and callers cannot add to
	 * the result.
	 */
	@Override
	public Map<QName,RegexQuantifier> getListOfPossibleChildElements() {
	 return Collections.emptyMap();	
	}	
}
