/*
 * Maps model objects of an XSL stylesheet, given either as an instance or as a Class, to an enum
 * constant that carries an icon and a display label. Each constant holds an id that is either a
 * model class, compared by exact equality, or a Detector that can also inspect an instance; the
 * detectors are how plain and virtual XML attributes and elements are told apart. The one-argument
 * getInstance walks the constants in declaration order and returns the first match, so the order
 * of the constants decides ties. The varargs overload builds on it and narrows the result to the
 * XSLT model classes a caller lists.
 */
package de.lanritro.designer.esb.xsl.model;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Comment;
import de.lanritro.designer.esb.xsl.model.xml.Element;
import de.lanritro.designer.esb.xsl.model.xml.Namespace;
import de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction;
import de.lanritro.designer.esb.xsl.model.xml.Text;
import de.lanritro.designer.esb.xsl.model.xslt.AnalyzeString;
import de.lanritro.designer.esb.xsl.model.xslt.ApplyImports;
import de.lanritro.designer.esb.xsl.model.xslt.ApplyTemplates;
import de.lanritro.designer.esb.xsl.model.xslt.AttributeSet;
import de.lanritro.designer.esb.xsl.model.xslt.CallTemplate;
import de.lanritro.designer.esb.xsl.model.xslt.CharacterMap;
import de.lanritro.designer.esb.xsl.model.xslt.Choose;
import de.lanritro.designer.esb.xsl.model.xslt.Copy;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;
import de.lanritro.designer.esb.xsl.model.xslt.DecimalFormat;
import de.lanritro.designer.esb.xsl.model.xslt.Document;
import de.lanritro.designer.esb.xsl.model.xslt.Fallback;
import de.lanritro.designer.esb.xsl.model.xslt.ForEach;
import de.lanritro.designer.esb.xsl.model.xslt.ForEachGroup;
import de.lanritro.designer.esb.xsl.model.xslt.Function;
import de.lanritro.designer.esb.xsl.model.xslt.If;
import de.lanritro.designer.esb.xsl.model.xslt.Import;
import de.lanritro.designer.esb.xsl.model.xslt.ImportSchema;
import de.lanritro.designer.esb.xsl.model.xslt.Include;
import de.lanritro.designer.esb.xsl.model.xslt.Key;
import de.lanritro.designer.esb.xsl.model.xslt.MatchingSubstring;
import de.lanritro.designer.esb.xsl.model.xslt.Message;
import de.lanritro.designer.esb.xsl.model.xslt.NamespaceAlias;
import de.lanritro.designer.esb.xsl.model.xslt.NextMatch;
import de.lanritro.designer.esb.xsl.model.xslt.NonMatchingSubstring;
import de.lanritro.designer.esb.xsl.model.xslt.Otherwise;
import de.lanritro.designer.esb.xsl.model.xslt.Output;
import de.lanritro.designer.esb.xsl.model.xslt.OutputCharacter;
import de.lanritro.designer.esb.xsl.model.xslt.Param;
import de.lanritro.designer.esb.xsl.model.xslt.PerformSort;
import de.lanritro.designer.esb.xsl.model.xslt.PreserveSpace;
import de.lanritro.designer.esb.xsl.model.xslt.ResultDocument;
import de.lanritro.designer.esb.xsl.model.xslt.Sequence;
import de.lanritro.designer.esb.xsl.model.xslt.Sort;
import de.lanritro.designer.esb.xsl.model.xslt.StripSpace;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.Transform;
import de.lanritro.designer.esb.xsl.model.xslt.ValueOf;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;
import de.lanritro.designer.esb.xsl.model.xslt.When;
import de.lanritro.designer.esb.xsl.model.xslt.WithParam;
import de.lanritro.x4frontend.ui.Icons;

public enum Type {
    /**
     * Declared first with Object.class as id, so it is also what getInstance returns for
     * Object.class itself or a plain Object instance; its icon and label are null.
     */
    UNKNOWN(Object.class, null, null),
    /**
     * Matches the Attribute class itself, or an instance whose exact runtime class is Attribute
     * and whose isVirtual() is false; a non-virtual instance of a subclass fails the getClass()
     * test and is not matched here.
     */
    ATTRIBUTE(new Detector() {
        @Override
        public boolean isInstance(Object instanceOrClass) {
            if (instanceOrClass instanceof Class) {
                return instanceOrClass.equals(Attribute.class);
            }
            if (instanceOrClass.getClass().equals(Attribute.class)) {
                return !((Attribute) instanceOrClass).isVirtual();
            }
            return false;
        }
    }, Icons.XSL_ATTRIBUTE_GIF, CommonMessages.Type_Attribute
    ),
    COMMENT(Comment.class, Icons.COMMENT, CommonMessages.Type_Comment),
    /**
     * Same rule as ATTRIBUTE, applied to the XML model Element class.
     */
    ELEMENT(new Detector() {
        @Override
        public boolean isInstance(Object instanceOrClass) {
            if (instanceOrClass instanceof Class) {
                return instanceOrClass.equals(Element.class);
            }
            if (instanceOrClass.getClass().equals(Element.class)) {
                return !((Element) instanceOrClass).isVirtual();
            }
            return false;
        }
    }, Icons.XSL_ELEMENT_GIF, CommonMessages.Type_Element
    ),
    NAMESPACE(Namespace.class, Icons.NAMESPACE, CommonMessages.Type_Namespace),
    PROCESSING_INSTRUCTION(ProcessingInstruction.class, Icons.PROCESSING_INSTRUCTION, CommonMessages.Type_ProcessingInstruction),
    TEXT(Text.class, Icons.TEXT, CommonMessages.Type_Text),
    /**
     * Because ATTRIBUTE comes first and also accepts Attribute.class, this constant is returned
     * only for instances; it uses instanceof rather than exact class, so a virtual instance of an
     * Attribute subclass matches as well.
     */
    VIRTUAL_ATTRIBUTE(new Detector() {
        @Override
        public boolean isInstance(Object instanceOrClass) {
            if (instanceOrClass instanceof Class) {
                return instanceOrClass.equals(Attribute.class);
            }
            if (instanceOrClass instanceof Attribute) {
                return ((Attribute) instanceOrClass).isVirtual();
            }
            return false;
        }
    }, Icons.VIRTUAL_ATTRIBUTE, null),
    /**
     * Mirrors VIRTUAL_ATTRIBUTE for Element: a Class argument is always claimed by ELEMENT first,
     * and any virtual Element instance, subclass included, lands here.
     */
    VIRTUAL_ELEMENT(new Detector() {
        @Override
        public boolean isInstance(Object instanceOrClass) {
            if (instanceOrClass instanceof Class) {
                return instanceOrClass.equals(Element.class);
            }
            if (instanceOrClass instanceof Element) {
                return ((Element) instanceOrClass).isVirtual();
            }
            return false;
        }
    }, Icons.VIRTUAL_ELEMENT, null),

    /**
     * The XSLT constants use the literal instruction name as label instead of a CommonMessages
     * entry; where a label contains an ampersand it stays part of the string.
     */
    XSL_ANALYZE_STRING(AnalyzeString.class, Icons.XSL_INSTRUCTION, "xsl:analyze-string"),
    XSL_APPLY_IMPORTS(ApplyImports.class, Icons.XSL_INSTRUCTION, "xsl:apply-imports"),
    XSL_APPLY_TEMPLATES(ApplyTemplates.class, Icons.XSL_INSTRUCTION, "xsl:apply-templates"),
    /**
     * Fully qualified because the simple name Attribute already refers to the imported XML model
     * class; the same applies to the other fully qualified XSLT classes below.
     */
    XSL_ATTRIBUTE(de.lanritro.designer.esb.xsl.model.xslt.Attribute.class, Icons.XSL_ATTRIBUTE, "xsl:att&ribute"),
    XSL_ATTRIBUTE_SET(AttributeSet.class, Icons.XSL_INSTRUCTION, "xsl:attribute-set"),
    XSL_CALL_TEMPLATE(CallTemplate.class, Icons.XSL_INSTRUCTION, "xsl:call-template"),
    XSL_CHARACTER_MAP(CharacterMap.class, Icons.XSL_INSTRUCTION, "xsl:character-map"),
    XSL_CHOOSE(Choose.class, Icons.XSL_CHOOSE, "xsl:&choose"),
    XSL_COMMENT(de.lanritro.designer.esb.xsl.model.xslt.Comment.class, Icons.XSL_INSTRUCTION, "xsl:comment"),
    XSL_COPY(Copy.class, Icons.XSL_INSTRUCTION, "xsl:copy"),
    XSL_COPYOF(CopyOf.class, Icons.XSL_COPY_OF, "xsl:&copy-of"),
    XSL_DOCUMENT(Document.class, Icons.XSL_INSTRUCTION, "xsl:document"),
    XSL_DECIMAL_FORMAT(DecimalFormat.class, Icons.XSL_INSTRUCTION, "xsl:decimal-format"),
    XSL_ELEMENT(de.lanritro.designer.esb.xsl.model.xslt.Element.class, Icons.XSL_ELEMENT, "xsl:e&lement"),
    XSL_FALLBACK(Fallback.class, Icons.XSL_INSTRUCTION, "xsl:fallback"),
    XSL_FOREACH(ForEach.class, Icons.XSL_FOR_EACH, "xsl:&for-each"),
    XSL_FOR_EACH_GROUP(ForEachGroup.class, Icons.XSL_INSTRUCTION, "xsl:for-each-group"),
    XSL_FUNCTION(Function.class, Icons.XSL_INSTRUCTION, "xsl:function"),
    XSL_IF(If.class, Icons.XSL_IF, "xsl:&if"),
    XSL_IMPORT(Import.class, Icons.XSL_INSTRUCTION, "xsl:import"),
    XSL_IMPORT_SCHEMA(ImportSchema.class, Icons.XSL_INSTRUCTION, "xsl:import-schema"),
    XSL_INCLUDE(Include.class, Icons.XSL_INSTRUCTION, "xsl:include"),
    XSL_KEY(Key.class, Icons.XSL_INSTRUCTION, "xsl:key"),
    XSL_MATCHING_SUBSTRING(MatchingSubstring.class, Icons.XSL_INSTRUCTION, "xsl:matching-substring"),
    XSL_MESSAGE(Message.class, Icons.XSL_INSTRUCTION, "xsl:message"),
    XSL_NAMESPACE(de.lanritro.designer.esb.xsl.model.xslt.Namespace.class, Icons.XSL_INSTRUCTION, "xsl:namespace"),
    XSL_NAMESPACE_ALIAS(NamespaceAlias.class, Icons.XSL_INSTRUCTION, "xsl:namespace-alias"),
    XSL_NEXT_MATCH(NextMatch.class, Icons.XSL_INSTRUCTION, "xsl:next-match"),
    XSL_NON_MATCHING_SUBSTRING(NonMatchingSubstring.class, Icons.XSL_INSTRUCTION, "xsl:non-matching-substring"),
    /**
     * Fully qualified since Number would otherwise resolve to java.lang.Number.
     */
    XSL_NUMBER(de.lanritro.designer.esb.xsl.model.xslt.Number.class, Icons.XSL_INSTRUCTION, "xsl:number"),
    XSL_OTHERWISE(Otherwise.class, Icons.XSL_OTHERWISE, "xsl:ot&herwise"),
    XSL_OUTPUT(Output.class, Icons.XSL_INSTRUCTION, "xsl:output"),
    XSL_OUTPUT_CHARACTER(OutputCharacter.class, Icons.XSL_INSTRUCTION, "xsl:output-character"),
    XSL_PARAM(Param.class, Icons.XSL_INSTRUCTION, "xsl:param"),
    XSL_PERFORM_SORT(PerformSort.class, Icons.XSL_INSTRUCTION, "xsl:perform-sort"),
    XSL_PRESERVE_SPACE(PreserveSpace.class, Icons.XSL_INSTRUCTION, "xsl:preserve-space"),
    XSL_PROCESSING_INSTRUCTION(de.lanritro.designer.esb.xsl.model.xslt.ProcessingInstruction.class, Icons.XSL_INSTRUCTION, "xsl:processing-instruction"),
    XSL_RESULT_DOCUMENT(ResultDocument.class, Icons.XSL_INSTRUCTION, "xsl:result-document"),
    XSL_SEQUENCE(Sequence.class, Icons.XSL_INSTRUCTION, "xsl:sequence"),
    XSL_SORT(Sort.class, Icons.XSL_INSTRUCTION, "xsl:sort"),
    XSL_STRIP_SPACE(StripSpace.class, Icons.XSL_INSTRUCTION, "xsl:strip-space"),
    XSL_STYLESHEET(Stylesheet.class, Icons.XSL_STYLESHEET, "xsl:stylesheet"),
    XSL_TEMPLATE(Template.class, Icons.XSL_TEMPLATE, "xsl:template"),
    XSL_TEXT(de.lanritro.designer.esb.xsl.model.xslt.Text.class, Icons.XSL_INSTRUCTION, "xsl:text"),
    XSL_TRANSFORM(Transform.class, Icons.XSL_INSTRUCTION, "xsl:transform"),
    XSL_VALUEOF(ValueOf.class, Icons.XSL_VALUE_OF, "xsl:&value-of"),
    XSL_VARIABLE(Variable.class, Icons.XSL_VARIABLE, "xsl:varia&ble"),
    XSL_WHEN(When.class, Icons.XSL_WHEN, "xsl:&when"),
    XSL_WITH_PARAM(WithParam.class, Icons.XSL_INSTRUCTION, "xsl:with-param"),

    // X3 specific types
    CONDITION_STATE(Element.class, Icons.X4, CommonMessages.Type_conditionState),
    /**
     * Like CONDITION_STATE, the constants through X4_PLACEHOLDER all use Element.class as their
     * id, so their ids alone do not tell them apart and only declaration order matters to
     * getInstance.
     */
    LOG_INFO(Element.class, Icons.X4, CommonMessages.Type_logInfo),
    DYNAMIC_PARAMETER(Element.class, Icons.X4, CommonMessages.Type_dynamicParameter),
    NO_RESULT(Element.class, Icons.X4, CommonMessages.Type_noResult),
    XSL_ELEMENTS(Element.class, Icons.XSL_INSTRUCTION, CommonMessages.XSL_Element),
    X4_PLACEHOLDER(Element.class, Icons.X4, CommonMessages.Type_X4Placeholder);

    /**
     * Lets a constant decide membership itself instead of by class equality; an implementation
     * must handle both a Class argument and an instance.
     */
    private static interface Detector {
        boolean isInstance(Object instanceOrClass);
    }

    /**
     * Returns the first constant in declaration order whose id matches, or UNKNOWN if none does.
     * The argument must not be null: the first constant, UNKNOWN, has a class id, so getClass() is
     * called on it and throws NullPointerException. Example: a non-virtual instance of exactly
     * Element matches ELEMENT, while a virtual one fails ELEMENT and matches VIRTUAL_ELEMENT.
     */
    public static Type getInstance(Object instanceOrClass) {
        for (Type type : values()) {
            // A Detector decides for itself; any other id is treated as a Class and compared
            // below.
            if (type.id instanceof Detector) {
                if (((Detector) type.id).isInstance(instanceOrClass)) {
                    return type;
                }
            } else {
                Class<?> klass;
                if (instanceOrClass instanceof Class) {
                    klass = (Class<?>) instanceOrClass;
                } else {
                    klass = instanceOrClass.getClass();
                }
                // Exact equality, not isAssignableFrom: an instance of a subclass of a listed
                // model class does not match that constant and, unless a detector claims it, ends
                // as UNKNOWN.
                if (type.id.equals(klass)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * Determine type of any xml/xsl element. <br>
     * <br>
     * Passed objects must be elements of an s4 stylesheet. <a href="http://www.w3.org/TR/xslt20/#stylesheet-elements">See W3C Specification</a>.
     * X3 specific types are handled as well (<code>xsl:stylesheet, xsl:element, xsl:elements, ...</code>)
     *
     * @param instanceOrClass an element of an s4 stylesheet. Can either be a class or instance
     * @param xsltClass       expected classes for xslt elements
     * @return Type found
     */
    public static Type getInstance(Object instanceOrClass, Class<?>... xsltClass) {
        // get the class of instance
        final Class<?> klass;
        if (instanceOrClass instanceof Class) {
            klass = (Class<?>) instanceOrClass;
        } else {
            klass = instanceOrClass.getClass();
        }

        // get the type
        final Type type = Type.getInstance(instanceOrClass);

        // for unknown and plain or virtual attributes/elements quit here
        switch (type) {
            // These five cases are the four outcomes a Detector can produce plus the not-found
            // case, so the caller's class list and the Element fallback below apply only to types
            // that were matched by a plain class id.
            case UNKNOWN:
            case ATTRIBUTE:
            case ELEMENT:
            case VIRTUAL_ATTRIBUTE:
            case VIRTUAL_ELEMENT:
                return type;
            default:
        }

        // else seek for matching xslt model class passed by caller
        for (final Class<?> candidate : xsltClass) {
            // Example: an instance of the XSLT If class resolves to XSL_IF above and is kept when
            // the caller passes If.class among xsltClass; with an empty xsltClass the loop finds
            // nothing and control falls through. A null array would throw here.
            if (klass.equals(candidate)) {
                return type;
            }
        }

        // in case of x3 we treat all unknown xslt elements as a xsl:element
        if (Element.class.isAssignableFrom(klass)) {
            // The specific type found earlier is dropped in favour of ELEMENT whenever the class
            // is Element or any subclass of it; any other unlisted class yields UNKNOWN.
            return ELEMENT;
        }
        return UNKNOWN;
    }

    /**
     * Either a Class matched by equals or a Detector; getInstance tells the two apart with
     * instanceof Detector, so any other kind of object here would be compared with equals against
     * a Class.
     */
    private final Object id;

    /**
     * Null only for UNKNOWN.
     */
    private final Icons icon;

    /**
     * Either a CommonMessages entry or a literal XSLT tag name; null for UNKNOWN and for both
     * virtual types.
     */
    private final String label;

    Type(Object id, Icons icon, String label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
    }

    /**
     * May return null, as for UNKNOWN, VIRTUAL_ATTRIBUTE and VIRTUAL_ELEMENT; ampersands in the
     * text are returned as written.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns null for UNKNOWN, so callers that draw the icon need to handle that case.
     */
    public Icons getIcon() {
        return icon;
    }
}
