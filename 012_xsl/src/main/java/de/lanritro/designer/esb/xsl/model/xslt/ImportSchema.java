/*
 * Model node for the schema-import element, with optional namespace and schema-location URIs, no
 * child elements allowed, and XSLT 2.0 as its version.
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

public class ImportSchema extends XslElement {

	public ImportSchema( Iterator<?> namespaces) {
		super(Constants.XSL_IMPORT_SCHEMA, namespaces);
		internalAtts.add( new InternalAttribute( Constants.NAMESPACE, AttributeType.ANY_URI, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.SCHEMA_LOCATION, AttributeType.ANY_URI, DefaultDeclaration.OPTIONAL));
	}

	public ImportSchema() {
		this( EMPTY_ITERATOR);
	}

	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		// Returns an immutable empty map, so no child element is allowed, and adding to the result
		// throws UnsupportedOperationException.
		return Collections.emptyMap();
	}

	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}
	
}
