/*
 * Lists the kinds of value an XSL attribute can take and groups them: EXPRESSION and PATTERN are
 * the two XPath kinds, and METHOD, YES_OR_NO and YES_OR_NO_OR_OMIT are combo kinds with fixed
 * choices.
 */
package de.lanritro.designer.esb.xsl.model;

import java.util.EnumSet;

public enum AttributeType {

    ANY_URI,
    /**
     * attribute value template
     */
    AVT,
    CHAR,
    /**
     * xpath expression
     */
    EXPRESSION,
    ID,
    INPUT_TYPE_ANNOTATIONS_TYPE,
    LEVEL,
    METHOD,
    MODE,
    NAMETESTS,
    NMTOKEN,
    /**
     * xpath expression
     */
    PATTERN,
    PREFIX_OR_DEFAULT,
    /**
     * XML Name
     */
    QNAME,
    /**
     * List of names
     */
    QNAMES,
    PRIORITY,
    STRING,
    SEQUENCE_TYPE, VALIDATION_TYPE,
    VALIDATION_STRIP_OR_PRESERVE,
    YES_OR_NO,
    YES_OR_NO_OR_OMIT,
    ;

    public boolean containsXpath() {
        // Agrees with getXpathAttributes, which returns the same two constants.
        return EnumSet.of(EXPRESSION, PATTERN).contains(this);
    }

    /**
     * Returns a new array on each call; kinds outside the three combo kinds get an empty array
     * rather than null.
     */
    public String[] getItems() {
        switch (this) {
        case METHOD:
            return new String[] { "xml", "text", "html", "xhtml" };
        case YES_OR_NO:
            return new String[] { "yes", "no" };
        case YES_OR_NO_OR_OMIT:
            return new String[] { "yes", "no", "omit" };
        default:
            return new String[] {};
        }
    }

    public static EnumSet<AttributeType> getComboAttributes() {
        return EnumSet.of(METHOD, YES_OR_NO, YES_OR_NO_OR_OMIT);
    }

    public static EnumSet<AttributeType> getXpathAttributes() {
        return EnumSet.of(EXPRESSION, PATTERN);
    }
}
