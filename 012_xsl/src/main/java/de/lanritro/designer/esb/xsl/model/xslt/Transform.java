/*
 * Models xsl:transform. It registers three optional attributes and allows the same fifteen
 * top-level declarations that Stylesheet lists, each any number of times.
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

public class Transform extends XslElement {

    public Transform(Iterator<?> namespaces) {
        super(Constants.XSL_TRANSFORM, namespaces);
        // id takes the ID type.
        internalAtts.add(new InternalAttribute(Constants.ID, AttributeType.ID, DefaultDeclaration.OPTIONAL));
        // default-validation is limited to the strip-or-preserve value type.
        internalAtts.add(new InternalAttribute(Constants.DEFAULT_VALIDATION, AttributeType.VALIDATION_STRIP_OR_PRESERVE, DefaultDeclaration.OPTIONAL));
        // input-type-annotations uses its own dedicated value type.
        internalAtts.add(new InternalAttribute(Constants.INPUT_TYPE_ANNOTATIONS, AttributeType.INPUT_TYPE_ANNOTATIONS_TYPE, DefaultDeclaration.OPTIONAL));
    }

    public Transform() {
        this(EMPTY_ITERATOR);
    }

    @Override
    public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
        // A new HashMap is built on each call, so a caller may change the result freely. Its keys
        // carry no order, and every entry is ZERO_OR_MANY, so each declaration may appear any
        // number of times, including none.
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
