/*
 * Models the xsl:text instruction. It declares no attributes and returns an empty, immutable map
 * of allowed children, so no child elements may be added beneath it.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class Text extends XslElement {

    public Text(Iterator<?> namespaces) {
        super(Constants.XSL_TEXT, namespaces);
    }

    public Text() {
        this(EMPTY_ITERATOR);
    }

    @Override
    public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
        return Collections.emptyMap();
    }
}
