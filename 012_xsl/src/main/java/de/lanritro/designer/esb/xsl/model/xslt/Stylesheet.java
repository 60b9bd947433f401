/*
 * Models xsl:stylesheet. The constructor requires a version attribute, and
 * getListOfPossibleChildElements lists the top-level declarations that may appear beneath it.
 * createEmptyStylesheet builds a document that is ready to edit: it binds the XSLT namespace, sets
 * version 1.0 and adds one template from Template.createRootTemplate, so a new stylesheet already
 * holds a template matching "/".
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Base element of every xsl file. In the model tree it is the root element.
 */
public class Stylesheet extends XslElement {

    public Stylesheet(Iterator<?> namespaces) {
        super(Constants.XSL_STYLESHEET, namespaces);
        internalAtts.add(new InternalAttribute(Constants.VERSION, AttributeType.NMTOKEN, DefaultDeclaration.REQUIRED));
    }

    public Stylesheet() {
        this(EMPTY_ITERATOR);
    }

    /**
     * Children are appended in a fixed order: whitespace text, then the root template, then
     * whitespace text.
     */
    public static Stylesheet createEmptyStylesheet() {
        final Stylesheet doc = new Stylesheet();
        // Binds the xsl prefix to the standard XSLT namespace URI, so elements named with that
        // prefix belong to XSLT.
        doc.appendNamespace(new de.lanritro.designer.esb.xsl.model.xml.Namespace("xsl",
                "http://www.w3.org/1999/XSL/Transform"));
        doc.appendAttribute(new de.lanritro.designer.esb.xsl.model.xml.Attribute(Constants.VERSION, "1.0"));
        // These whitespace-only text nodes, a newline plus tab before the template and a newline
        // after it, place the template on its own indented line inside the stylesheet element.
        doc.appendChild(new de.lanritro.designer.esb.xsl.model.xml.Text("\n\t", true, true, false));
        doc.appendChild(Template.createRootTemplate());
        doc.appendChild(new de.lanritro.designer.esb.xsl.model.xml.Text("\n", true, true, false));
        return doc;
    }

    @Override
    public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
        // A new HashMap is built on each call, so a caller may change the result without affecting
        // later calls. All fifteen entries are ZERO_OR_MANY: each declaration may appear any
        // number of times, including none, and the map encodes no order among them.
        final Map<QName, RegexQuantifier> possibleElements = new HashMap<QName, RegexQuantifier>();
        possibleElements.put(Constants.XSL_ATTRIBUTE_SET, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_CHARACTER_MAP, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_DECIMAL_FORMAT, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_FUNCTION, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_IMPORT, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_IMPORT_SCHEMA, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_INCLUDE, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_KEY, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_NAMESPACE_ALIAS, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_OUTPUT, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_PARAM, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_PRESERVE_SPACE, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_STRIP_SPACE, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_TEMPLATE, RegexQuantifier.ZERO_OR_MANY);
        possibleElements.put(Constants.XSL_VARIABLE, RegexQuantifier.ZERO_OR_MANY);
        return possibleElements;
    }

}
