/*
 * Models xsl:strip-space. Its single attribute, elements, is required and typed as a list of name
 * tests, and it refuses child elements by returning an empty map of allowed children.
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

public class StripSpace extends XslElement {

    public StripSpace(Iterator<?> namespaces) {
        super(Constants.XSL_STRIP_SPACE, namespaces);
        internalAtts.add(new InternalAttribute(Constants.ELEMENTS, AttributeType.NAMETESTS, DefaultDeclaration.REQUIRED));
    }

    public StripSpace() {
        this(EMPTY_ITERATOR);
    }

    @Override
    public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
        // Collections.emptyMap is immutable, so a caller that tries to put into this result gets
        // an UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
