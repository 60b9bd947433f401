/*
 * Describes the element named by Constants.XSL_RESULT_DOCUMENT through twenty optional attribute
 * descriptors, reports version TWO_POINT_ZERO, and inherits its child rules. It repeats most of
 * the serialization attributes declared in Output, but types nearly all of them as attribute value
 * templates, so their values can be computed when the stylesheet runs. The exceptions are type, a
 * QNAME; validation, a VALIDATION_TYPE; and use-character-maps, which stays QNAMES as in Output.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;

import java.util.Iterator;

public class ResultDocument extends XslElement {
	public ResultDocument(Iterator<?> namespaces) {
		super(Constants.XSL_RESULT_DOCUMENT,namespaces);
		// Format and href are attribute value templates, so both the named output format and the
		// target can differ from one evaluation to the next.
		internalAtts.add(new InternalAttribute(Constants.FORMAT,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.HREF,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.TYPE,AttributeType.QNAME, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.VALIDATION,AttributeType.VALIDATION_TYPE, DefaultDeclaration.OPTIONAL));
		// From method onward the list mirrors Output, but the types differ: indent, for example,
		// is an AVT here and YES_OR_NO there, so the same attribute name is read by a different
		// type in each class.
		internalAtts.add(new InternalAttribute(Constants.METHOD,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.BYTE_ORDER_MARK,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.CDATA_SECTION_ELEMENTS,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.DOCTYPE_PUBLIC,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.DOCTYPE_SYSTEM,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.ENCODING,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.ESCAPE_URI_ATTRIBUTES,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.INCLUDE_CONTENT_TYPE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.INDENT,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.MEDIA_TYPE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.NORMALIZATION_FORM,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.OMIT_XML_DECLARATION,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.STANDALONE,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		internalAtts.add(new InternalAttribute(Constants.UNDECLARE_PREFIXES,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
		// Use-character-maps is the only serialization attribute here that keeps the same type it
		// has in Output.
		internalAtts.add(new InternalAttribute(Constants.USE_CHARACTER_MAPS,AttributeType.QNAMES, DefaultDeclaration.OPTIONAL));
		// The version attribute is registered under OUTPUT_VERSION here, whereas Output uses
		// VERSION.
		internalAtts.add(new InternalAttribute(Constants.OUTPUT_VERSION,AttributeType.AVT, DefaultDeclaration.OPTIONAL));
	}

	public ResultDocument() {
	 this(EMPTY_ITERATOR);
	}
	
	@Override
	public XslVersion getXslVersion() {
	 return XslVersion.TWO_POINT_ZERO;
	}
}
