package de.lanritro.designer.esb.xsl.model;

import javax.xml.namespace.QName;

/**
 * Constants collection
 * Defines constant NamespaceURIs, Element- and Attributes names
 * of the XSLT language.
 *
 */
public interface Constants {
	
	/**
	 * XEditor- namespace
	 */
	public static final String XE_NS_URI = "http://vendor.example/xe";
	/**
	 * QName.equals compares only namespace URI and local part and ignores the prefix, so the xe
	 * QNames match elements in the XEditor namespace whatever prefix a document binds to it. This
	 * prefix only matters when such elements are written out.
	 */
	public static final String XE_PREFIX = "xe";
	
	/** 
	 * XEditor- root element; 
	 * encloses the XSLT document on import; 
	 * strips the XSLT document on export. 
	 */
	public static final QName XE_ROOT_ELM = new QName(XE_NS_URI, "root", XE_PREFIX);
	
	/** 
	 * XEditor- namespace declarations element.
	 */
	public static final QName XE_NAMESPACES_ELM = new QName(XE_NS_URI, "namespaces", XE_PREFIX);
	
	/** 
	 * XEditor- declarations element; 
	 * enclosing the XEditor attributes.
	 */
	public static final QName XE_ATTRIBUTES_ELM = new QName(XE_NS_URI, "attributes", XE_PREFIX);
	
	/**
	 * Official W3.ORG namespaces
	 */
	public static final String XSLT_NS_URI = "http://www.w3.org/1999/XSL/Transform";
	public static final String XSD_NS_URI = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Empty string identifier; used as name for internal model elements.
	 */
	public static final QName EMPTY_NAME = new QName("");

//##################################################################################################################################
// Stylesheet Structure																											   #
//##################################################################################################################################
	/** defines a function that can be evaluated repeatedly for different arguments */
	public static final QName XSL_FUNCTION = new QName(XSLT_NS_URI, "function");
	/** makes messages available for logging or diagnostic purposes */
	public static final QName XSL_MESSAGE = new QName(XSLT_NS_URI, "message");
	/** defines a named unit of processing */
	public static final QName XSL_TEMPLATE = new QName(XSLT_NS_URI, "template");
	/** contains template rules and other declarations */
	public static final QName XSL_STYLESHEET = new QName(XSLT_NS_URI, "stylesheet");
	/** element occurs as the outermost element in a stylesheet */
	public static final QName XSL_TRANSFORM = new QName(XSLT_NS_URI, "transform");

//##################################################################################################################################
// Numbering																													   #
//##################################################################################################################################
	/** enables integers (and integer ranges) to be formatted for output */
	public static final QName XSL_NUMBER = new QName(XSLT_NS_URI, "number");

//##################################################################################################################################
// Sequences, fallback and imported template rules																				   #
//##################################################################################################################################
	/** constructs a sequence of items */
	public static final QName XSL_SEQUENCE = new QName(XSLT_NS_URI, "sequence");
	/** defines the processing used when the parent instruction is not supported */
	public static final QName XSL_FALLBACK = new QName(XSLT_NS_URI, "fallback");
	/** applies template rules of imported stylesheet modules */
	public static final QName XSL_APPLY_IMPORTS = new QName(XSLT_NS_URI, "apply-imports");
	
//##################################################################################################################################
// Modes and applying template rules																							   #
//##################################################################################################################################
	/** applies template rules to the selected nodes */
	public static final QName XSL_APPLY_TEMPLATES = new QName(XSLT_NS_URI, "apply-templates");
	/** applies the next matching template rule */
	public static final QName XSL_NEXT_MATCH = new QName(XSLT_NS_URI, "next-match");
	/** causes a template rule for a named unit of processing to be evaluated */
	public static final QName XSL_CALL_TEMPLATE = new QName(XSLT_NS_URI, "call-template");
	
//##################################################################################################################################
// Creating Elements, Attributes and other nodes																				   #
//##################################################################################################################################
	/** generates element nodes */
	public static final QName XSL_ELEMENT = new QName(XSLT_NS_URI, "element");
	/** defines a set of attributes that can be added to an element all at once */
	public static final QName XSL_ATTRIBUTE_SET = new QName(XSLT_NS_URI, "attribute-set");
	/** generates attribute nodes */
	public static final QName XSL_ATTRIBUTE = new QName(XSLT_NS_URI, "attribute");
	/** generates namespace nodes */
	public static final QName XSL_NAMESPACE = new QName(XSLT_NS_URI, "namespace");
	/** generates comment nodes */
	public static final QName XSL_COMMENT = new QName(XSLT_NS_URI, "comment");
	/** generates processing instruction nodes */
	public static final QName XSL_PROCESSING_INSTRUCTION = new QName(XSLT_NS_URI, "processing-instruction");
	
//##################################################################################################################################
// Copying																														   #
//##################################################################################################################################
	/** makes a deep copy of the selected items */
	public static final QName XSL_COPYOF = new QName(XSLT_NS_URI, "copy-of");
	/** makes a copy of the node that it currently being processed by an XSLT transformation */
	public static final QName XSL_COPY = new QName(XSLT_NS_URI, "copy");

//##################################################################################################################################
// Character maps																												   #
//##################################################################################################################################
	/** maps a single character to a replacement string */
	public static final QName XSL_OUTPUT_CHARACTER = new QName(XSLT_NS_URI, "output-character");
	/** defines a mapping of characters to strings that can be used when serializing XML or HTML documents */
	public static final QName XSL_CHARACTER_MAP = new QName(XSLT_NS_URI, "character-map");
	
//##################################################################################################################################
// Serialization parameters																										   #
//##################################################################################################################################
	/** declares serialization properties for use when serializing XSLT results */
	public static final QName XSL_OUTPUT = new QName(XSLT_NS_URI, "output");
	
//##################################################################################################################################
// Result Document																												   #
//##################################################################################################################################
	/** writes the results of a transformation to some destination */
	public static final QName XSL_RESULT_DOCUMENT = new QName(XSLT_NS_URI, "result-document");
	
//##################################################################################################################################
// Text Output																													   #
//##################################################################################################################################
	/** writes a text string to the result tree. */
	public static final QName XSL_TEXT = new QName(XSLT_NS_URI, "text");
	/** writes the string value of the selected expression to the result tree */
	public static final QName XSL_VALUE_OF = new QName(XSLT_NS_URI, "value-of");

//##################################################################################################################################
// Sorting																														   #
//##################################################################################################################################
	/** sorts a sequence */
	public static final QName XSL_PERFORM_SORT = new QName(XSLT_NS_URI, "perform-sort");
	/** specifies a sort key (for use in xsl: for-each, xsl: apply-templates, or xsl: for-each-group) */
	public static final QName XSL_SORT = new QName(XSLT_NS_URI, "sort");

//##################################################################################################################################
// Grouping																														   #
//##################################################################################################################################
	/** processes one group of nodes at a time */
	public static final QName XSL_FOR_EACH_GROUP = new QName(XSLT_NS_URI, "for-each-group");
	
//##################################################################################################################################
// Iteration																													   #
//##################################################################################################################################
	/** processes selected nodes one at a time */
	public static final QName XSL_FOR_EACH = new QName(XSLT_NS_URI, "for-each");
	
//##################################################################################################################################
// Conditional Expressions																										   #
//##################################################################################################################################
	/** evaluates a test condition */
	public static final QName XSL_IF = new QName(XSLT_NS_URI, "if");
	/** performs conditional processing; used with xsl:when and xsl:otherwise */
	public static final QName XSL_CHOOSE = new QName(XSLT_NS_URI, "choose");
	/** for use in xsl:choose */
	public static final QName XSL_OTHERWISE = new QName(XSLT_NS_URI, "otherwise");
	/** for use in xsl:choose */
	public static final QName XSL_WHEN = new QName(XSLT_NS_URI, "when");

//##################################################################################################################################
// Keys and namespace aliases																									   #
//##################################################################################################################################
	/** declares and names indexes of documents; improves the efficiency and capability of your XSLT code */
	public static final QName XSL_KEY = new QName(XSLT_NS_URI, "key");
	/** maps a namespace of the stylesheet to a namespace used in the result tree */
	public static final QName XSL_NAMESPACE_ALIAS = new QName(XSLT_NS_URI, "namespace-alias");
	
//##################################################################################################################################
// White Space Stripping																										   #
//##################################################################################################################################
	/** specifies that white space-only text nodes appearing in the node tree are preserved, regardless of any xsl: strip-space elements */
	public static final QName XSL_PRESERVE_SPACE = new QName(XSLT_NS_URI, "preserve-space");
	/** specifies that white space-only text nodes appearing within the content of these elements are always stripped, in any context. */
	public static final QName XSL_STRIP_SPACE = new QName(XSLT_NS_URI, "strip-space");
	
//##################################################################################################################################
// Number formatting																											   #
//##################################################################################################################################
	/** defines the characters and symbols used when formatting numbers */
	public static final QName XSL_DECIMAL_FORMAT = new QName(XSLT_NS_URI, "decimal-format");
	
//##################################################################################################################################
// Including External Stylesheets																								   #
//##################################################################################################################################
	/** retrieves the content of another stylesheet. */
	public static final QName XSL_INCLUDE = new QName(XSLT_NS_URI, "include");
	
//##################################################################################################################################
// Declaring an External Schema																									   #
//##################################################################################################################################
	/** imports an XML schema */
	public static final QName XSL_IMPORT_SCHEMA = new QName(XSLT_NS_URI, "import-schema");
	
//##################################################################################################################################
// Importing Stylesheet Modules																									   #
//##################################################################################################################################
	/** imports the overridable definitions from a stylesheet module */
	public static final QName XSL_IMPORT = new QName(XSLT_NS_URI, "import");
	
//##################################################################################################################################
// Document nodes and regular expressions																						   #
//##################################################################################################################################
	/** creates a new document node */
	public static final QName XSL_DOCUMENT = new QName(XSLT_NS_URI, "document");
	/** defines a regular expression and its associated action */
	public static final QName XSL_ANALYZE_STRING = new QName(XSLT_NS_URI, "analyze-string");
	public static final QName XSL_MATCHING_SUBSTRING = new QName(XSLT_NS_URI, "matching-substring");
	/**
	 * Child of xsl:analyze-string that handles the text between matches. Like its sibling, it is
	 * only valid inside xsl:analyze-string, and at most one may appear.
	 */
	public static final QName XSL_NON_MATCHING_SUBSTRING = new QName(XSLT_NS_URI, "non-matching-substring");
	
//##################################################################################################################################
// Local variable																												   #
//##################################################################################################################################
	/** declares a variable with a name and a value */
	public static final QName XSL_VARIABLE = new QName(XSLT_NS_URI, "variable");
	
//##################################################################################################################################
// Parameter																													   #
//##################################################################################################################################
	/** declares a parameter to an XSLT package, stylesheet, template, or function. */
	public static final QName XSL_PARAM = new QName(XSLT_NS_URI, "param");
	
//##################################################################################################################################
// With Parameter																												   #
//##################################################################################################################################
	/** used to pass a parameter to a template that occurs either within an xsl:apply-templates or within an xsl:call-template */
	public static final QName XSL_WITH_PARAM = new QName(XSLT_NS_URI, "with-param");

//###################################################################################################################################
// XSLT Attributes 																													#
//###################################################################################################################################
/**
 * <BR>The xsl:namespace-alias attribute @stylesheet-prefix
 * <BR>References the namespace used in the style sheet
 * <BR>@Type NamespaceType defined as xsd:string
 */
	public static final QName STYLESHEET_PREFIX = new QName ("stylesheet-prefix");

/**
 * <BR>The xsl:namespace-alias attribute @result-prefix
 * <BR>Defines the result namespace
 * <BR>@Type NamespaceType defined as xsd:string
 */
	public static final QName RESULT_PREFIX = new QName ("result-prefix");

/**
 * <BR>The xsl:sort attribute @select
 * <BR>Defines the XPath-expression by which the result is sorted.
 * <BR>@Type XPathExpressionType defined as xsd:string
 */
	public static final QName SELECT = new QName ("select");
	
/**
 * <BR>The xsl:sort attribute @order
 * <BR>Defines the sort order (Default: ascending)
 * <BR>@Type OrderType defined as xsd:string
 */
	public static final QName ORDER = new QName ("order");

/**
 * <BR>The xsl:sort attribute @case-order
 * <BR>Defines the order of processing sensitive cases
 * <BR>@Type OrderType defined as xsd:string
 */
	public static final QName CASE_ORDER = new QName ("case-order");

/**
 * <BR>The xsl:import-schema attribute @namespace
 * <BR>Contains the name of the namespace
 * <BR>@Type NamespaceType defined as xsd:string
 */
	public static final QName NAMESPACE = new QName ("namespace");

/**
 * <BR>The xsl:import-schema attribute @schema-location
 * <BR>Defines the URI reference of the schema to import
 * <BR>@Type URIType defined as xsd:anyURI
 */
	public static final QName SCHEMA_LOCATION = new QName ("schema-location");

/**
 * <BR>The xsl:import attribute @href
 * <BR>Defines the URI reference of the stylesheet module to include
 * <BR>@Type URIType defined as xsd:anyURI
 */
	public static final QName HREF = new QName ("href");

/**
 * <BR>The xsl:key attribute @name
 * <BR>References the @key-attribute in the xpath functions
 * <BR>@Type QName defined as xsd:QName
 */
	public static final QName NAME = new QName ("name");

/**
 * <BR>The xsl:key attribute @match
 * <BR>Defines the pattern for the context node
 * <BR>@Type PatternType defined as xsd:string
 */
	public static final QName MATCH = new QName ("match");

/**
 * <BR>The xsl:stylesheet attribute @id
 * <BR>Defines an unique identifier for the using element
 * <BR>@Type xsd:string
 */
	public static final QName ID = new QName ("id");

/**
 * <BR>The xsl:key attribute @use
 * <BR>Defines the expression computing the values of the key
 * <BR>@Type XPathExpressionType defined as xsd:string
 */
	public static final QName USE = new QName ("use");

/**
 * <BR>The xsl:variable attribute @as
 * <BR>Defines an expression for the result sequence
 * <BR>@Type ExpressionType defined as xsd:string
 */
	public static final QName AS = new QName ("as");

/**
 * <BR>The xsl:attribute attribute @separator
 * <BR>Sets the character to be used as the separator-character within a Sequence (by default the SPACE-character)
 * <BR>@Type CharacterType defined as xsd:string
 */
	public static final QName SEPARATOR = new QName ("separator");

/**
 * <BR>The xsl:message attribute @terminate
 * <BR>Defines whether the processing stops after the message: 'yes' - the execution stops, 'no' - the execution continues.
 * <BR>@Type ActionType defined as xsd:string
 */
	public static final QName TERMINATE = new QName ("terminate");

/**
 * <BR>The xsl:number attribute @value
 * <BR>Contains the value as an integer or as a equation XPath-expression
 * <BR>@Type IntegerOrXPathExpressionType
 */
	public static final QName VALUE = new QName ("value");

/**
 * <BR>The xsl:sort attribute @stable
 * <BR>Defines whether the sort is stable.
 * <BR>@Type OptionType defined as xsd:string
 */
	public static final QName STABLE = new QName ("stable");

/**
 * <BR>The xsl:sort attribute @data-type
 * <BR>Defines the data type of the sort value.
 * <BR>@Type DataTypeType defined as xsd:string
 */
	public static final QName DATA_TYPE = new QName ("data-type");

/**
 * <BR>The xsl:stylesheet attribute @default-validation
 * <BR>Defines the validation behavior of the not configured elements and attributes:
 * <BR>		{@code * `strict`:} The element has to match the schema, or an error is created.
 * <BR>		{@code * `lax`:} The element is validated against the scheme, if possible.
 * <BR>		{@code * `strip`:} The schema is ignored, and the elements are dealt with as untyped content.
 * <BR>		{@code * `preserve`:} The schema is also disregarded, and the elements are dealt with in the XPath data model not typed, inherited from the source tree.
 * <BR>@Type ActionType defined as xsd:string
 */
	public static final QName DEFAULT_VALIDATION = new QName ("default-validation");

/**
 * <BR>The xsl:stylesheet attribute @input-type-annotations
 * <BR>Defines the type annotation of the input tree.
 * <BR>@Type ActionType defined as xsd:string
 */
	public static final QName INPUT_TYPE_ANNOTATIONS = new QName ("input-type-annotations");

/**
 * <BR>The xsl:template attribute @mode
 * <BR>Contains the mode of the apply-templates instruction
 * <BR>@Type OutputModeType defined as xsl:string
 */
	public static final QName MODE = new QName ("mode");

/**
 * XValidationType.
 * <xsd:simpleType name="XValidationType">
 * <xsd:restriction base="xsd:NMTOKEN">
 * <xsd:enumeration value="strict"/>
 * <xsd:enumeration value="lax"/>
 * <xsd:enumeration value="strip"/>
 * <xsd:enumeration value="preserve"/>
 * </xsd:restriction>
 * </xsd:simpleType>
 */
	public static final QName VALIDATION = new QName("validation");

/**
 * <BR>The xsl:function, xsl:stylesheet attribute @version
 * <BR>Contains the XSLT-version
 * <BR>@Type xsd:decimal
 */
	public static final QName VERSION = new QName("version");
	
/**
 * <BR> 	The DecimalSeparatorType is used for controlling the output of the decimal number format.
 * <BR>	 Defines: the value to separate the main-number from the fractional part of the decimal format
 * <BR>	 @Type xsd:NMTOKEN
 */
	public static final QName DECIMAL_SEPARATOR = new QName("decimal-separator");
	
/**
 * <BR> 	The GroupingSeparator is used by the xsl:number element.
 * <BR>	 Defines: the value to separate digit-groups. E.g. the comma in '1,234' or the decimal-point in '1.234'
 * <BR>	 @Type xsd:NMTOKEN
 */
	public static final QName GROUPING_SEPARATOR = new QName("grouping-separator");
	
/**
 * <BR> 	The UnboundedStringType is an unbounded string
 * <BR>	 Defines: the character or string to represent infinity. It (also the following string-attributes) is used by the xsl:number element and by the number-formatting functions.
 * <BR>	 @Type xsd:string
 */
	public static final QName INFINITY = new QName("infinity");

/**
 * <BR> 	The MinusSignType is a special use of the unbounded string for specifying the minus-sign.
 * <BR>	 Defines: the character or string for identifying a negative number
 * <BR>	 @Type xsd:string
 */
	public static final QName MINUS_SIGN = new QName("minus-sign");

/**
 * <BR> 	The NaNType is a special use of the unbounded string for specifying the NaN-sign.
 * <BR>	 Defines: the character or string representing the special value 'Not-a-Number'
 * <BR>	 @Type xsd:string
 */
	public static final QName NAN = new QName("NaN");

/**
 * <BR> 	The PercentType is a special use of the unbounded string for specifying the percent-sign.
 * <BR>	 Defines: the character or string to be used as a percent-sign
 * <BR>	 @Type xsd:string
 */
	public static final QName PERCENT = new QName("percent");

/**
 * <BR> 	The PerMileType is a special use of the unbounded string for specifying the per-mile-sign.
 * <BR>	 Defines: the character or string representing parts-per-thousand
 * <BR>	 @Type xsd:string
 */
	public static final QName PER_MILLE = new QName("per-mille");

/**
 * <BR> 	ZeroDigitType is a character used in decimal formatting
 * <BR>	 Defines: the character to use as zero
 * <BR>	 @Type xsd:NMTOKEN
 */
	public static final QName ZERO_DIGIT = new QName("zero-digit");

/**
 * <BR> 	DigitType is a character used in decimal formatting
 * <BR>	 Defines: the character to use as a place-holder in a picture string
 * <BR>	 @Type xsd:NMTOKEN
 */
	public static final QName DIGIT = new QName("digit");

/**
 * <BR> 	PatternSeparatorType is a character used in decimal formatting
 * <BR>	 Defines: the character to use as a pattern separator.
 * <BR>	 @Type xsd:NMTOKEN
 */
	public static final QName PATTERN_SEPARATOR = new QName("pattern-separator");

/**
 * <BR>The xsl:for-each-group attribute @group-by
 * <BR>Contains the key of the group
 * <BR>@Type XPathExpressionType defined as xsd:string
 */
	public static final QName GROUP_BY = new QName("group-by");

/**
 * <BR>The xsl:for-each-group attribute @group-adjacent
 * <BR>Contains the adjacent key of the group
 * <BR>@Type XPathExpressionType defined as xsd:string
 */
	public static final QName GROUP_ADJACENT = new QName("group-adjacent");

/**
 * <BR>The xsl:for-each-group attribute @group-starting-with
 * <BR>Contains the starting key of the group
 * <BR>@Type PatternType defined as xsd:string
 */
	public static final QName GROUP_STARTING_WITH = new QName("group-starting-with");

/**
 * <BR>The xsl:for-each-group attribute @group-ending-with
 * <BR>Contains the closing key of the group
 * <BR>@Type PatternType defined as xsd:string
 */
	public static final QName GROUP_ENDING_WITH = new QName("group-ending-with");

/**
 * <BR>The xsl:template attribute @priority
 * <BR>Sets the priority of the template
 * <BR>@Type xsd:decimal
 */
	public static final QName PRIORITY = new QName("priority");

/**
 * <BR>The xsl:analyze-string attribute @regex
 * <BR>Contains an regular expression
 * <BR>@Type RegularExpressionType defined as xsd:string
 */
	public static final QName REGEX = new QName("regex");

/**
 * <BR>The xsl:analyze-string attribute @flags
 * <BR>Contains the flags of the regular expression
 * <BR>@Type xsd:string
 */
	public static final QName FLAGS = new QName("flags");

/**
 * <BR>The xsl:if, xsl:when attribute @test
 * <BR>Contains the condition to evaluate
 * <BR>@Type XPathExpressionType defined as xsd:string
 */
	public static final QName TEST = new QName("test");

/**
 * <BR>Common attribute @collation
 * <BR>Contains the name of the collation
 * <BR>@Type CollationType defined as xsd:anyURI
 */
	public static final QName COLLATION = new QName("collation");

/**
 * <BR>The xsl:function attribute @override
 * <BR>Defines whether the function overrides a function of the same name
 */
	public static final QName OVERRIDE = new QName("override");

/**
 * <BR>The xsl:number attribute @count
 * <BR>Contains the pattern of the nodes to be counted
 * <BR>@Type PatternType defined as xsd:string
 */
	public static final QName COUNT = new QName("count");

/**
 * <BR>The xsl:number attribute @from
 * <BR>Contains the pattern of the node where the counting starts
 * <BR>@Type PatternType defined as xsd:string
 */
	public static final QName FROM = new QName("from");

/**
 * <BR>The xsl:number attribute @level
 * <BR>Defines which levels of the source tree are counted
 */
	public static final QName LEVEL = new QName("level");

/**
 * <BR>The xsl:number attribute @lang
 * <BR>Defines the language used for numbering
 */
	public static final QName LANG = new QName("lang");

/**
 * <BR>The xsl:number attribute @letter-value
 * <BR>Contains the type of the letter
 */
	public static final QName LETTER_VALUE = new QName("letter-value");

/**
 * <BR>The xsl:number attribute @ordinal
 * <BR>Defines whether ordinal numbers are generated
 */
	public static final QName ORDINAL = new QName("ordinal");

/**
 * <BR>The xsl:number attribute @grouping-size
 * <BR>Defines the number of digits in a group
 */
	public static final QName GROUPING_SIZE = new QName("grouping-size");

/**
 * <BR>The xsl:number attribute @format
 * <BR>Defines the format of the returned number
 * <BR>@Type FormatType defined as xsd:string
 */
	public static final QName FORMAT = new QName("format");

/**
 * <BR>The xsl:output attribute @doctype-public
 * <BR>Defines the document type for the output
 * <BR>@Type xsd:string
 */
	public static final QName DOCTYPE_PUBLIC = new QName("doctype-public");

/**
 * <BR>The xsl:output attribute @byte-order-mark
 * <BR>Defines the byte order mark generating
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName BYTE_ORDER_MARK = new QName("byte-order-mark");

/**
 * <BR>The xsl:output attribute @cdata-section-elements
 * <BR>Defines the list of elements, which are enclosed in cdata-sections
 * <BR>@Type QNamesType defined as xsd:string
 */
	public static final QName CDATA_SECTION_ELEMENTS = new QName("cdata-section-elements");

/**
 * <BR>The xsl:output attribute @doctype-system
 * <BR>Defines the system type for the document type
 * <BR>@Type xsd:string
 */
	public static final QName DOCTYPE_SYSTEM = new QName("doctype-system");

/**
 * <BR>The xsl:output attribute @encoding
 * <BR>Defines the character encoding of the result document
 * <BR>@Type xsd:string
 */
	public static final QName ENCODING = new QName("encoding");

/**
 * <BR>The xsl:output attribute @escape-uri-attributes
 * <BR>Defines the URI-masking for results with markup languages
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName ESCAPE_URI_ATTRIBUTES = new QName("escape-uri-attributes");

/**
 * <BR>The xsl:output attribute @include-content-type
 * <BR>Defines the processing of the content type in the metadata for markup language
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName INCLUDE_CONTENT_TYPE = new QName("include-content-type");

/**
 * <BR>The xsl:output attribute @indent
 * <BR>Defines: whether the serialzer may use whitespace around tags to indent return.
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName INDENT = new QName("indent");

/**
 * <BR>The xsl:output attribute @media-type
 * <BR>Defines the media type (MIME type) of the result.
 * <BR>@Type xsd:string
 */
	public static final QName MEDIA_TYPE = new QName("media-type");

/**
 * <BR>The xsl:output attribute @method
 * <BR>Defines the serialization method used for the result:
 * <BR>	 {@code  * `xml`}
 * <BR>	 {@code  * `html`}
 * <BR>	 {@code  * `xhtml`}
 * <BR>	 {@code  * `text`}
 * <BR>	 {@code  * other QName with a declared `prefix`}
 * <BR>@Type QNameType defined as xsd:string
 */
	public static final QName METHOD = new QName("method");

/**
 * <BR>The xsl:output attribute @normalization-form
 * <BR>Sets the transformation into normalized form: NFC/NFD
 * <BR>@Type xsd:string
 */
	public static final QName NORMALIZATION_FORM = new QName("normalization-form");

/**
 * <BR>The xsl:output attribute @omit-xml-declaration
 * <BR>Defines the output of the xml-header
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName OMIT_XML_DECLARATION = new QName("omit-xml-declaration");

/**
 * <BR>The xsl:output attribute @standalone
 * <BR>Sets the standalone value yes|no|omit in the xml-header
 */
	public static final QName STANDALONE = new QName("standalone");

/**
 * <BR>The xsl:output attribute @undeclare-prefixes
 * <BR>Deletes the namespace-declaration from the result tree, if that element does not contain elements or attributes
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName UNDECLARE_PREFIXES = new QName("undeclare-prefixes");

/**
 * <BR>The xsl:output-character attribute @character
 * <BR>Maps the string to a character
 * <BR>@Type xsd:string
 */
	public static final QName CHARACTER = new QName("character");

/**
 * <BR>The xsl:output-character attribute @string
 * <BR>Determines the content for the character
 * <BR>@Type xsd:string
 */
	public static final QName STRING = new QName("string");

/**
 * <BR>The xsl:param attribute @required
 * <BR>Defines the parameter as required or optional
 */
	public static final QName REQUIRED = new QName("required");

/**
 * <BR>The xsl:param, xsl:with-param attribute @tunnel
 * <BR>Defines the parameter as tunnel or not
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName TUNNEL = new QName("tunnel");

/**
 * <BR>The xsl:strip-space, xsl:preserve-space attribute @elements
 * <BR>Contains the list of element name tests
 */
	public static final QName ELEMENTS = new QName("elements");

/**
 * <BR>General Attributes.
 * <BR>The xsl:output attribute @output-version
 * <BR>Defines the version of the method which is applied (xml, html, xhtml), divided by ','
 * <BR>@Type DecimalsType (each as xsd:decimal) / separator ','
 * Example: "4.0,5.0"
 */
	public static final QName OUTPUT_VERSION = new QName("output-version");

/**
 * <BR>General Attributes.
 * <BR>The xsl:copy Element attribute @use-attribute-sets
 * <BR>Consists a list of names of the Attribut-Set to apply on them, separated by Space
 * <BR>@Type QNamesType defined as xsd:string
 */
	public static final QName USE_ATTRIBUTE_SETS = new QName("use-attribute-sets");

/**
 * <BR>General Attributes.
 * <BR>The xsl:copy Element attribute @copy-namespaces
 * <BR>Defines whether the Namespace Node should be processed or not
 * <BR>Value: Default-Value: yes
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName COPY_NAMESPACES = new QName("copy-namespaces");
	
/**
 * <BR>General Attributes.
 * <BR>The xsl:copy Element attribute @inherit-namespaces
 * <BR>Defines if and when namespace definitions are transmitted to the result document
 * <BR>Default-value: yes
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName INHERIT_NAMESPACES = new QName("inherit-namespaces");

/**
 * <BR>The attribute @use-character-maps
 * <BR>Contains a list of names of character maps
 * <BR>@Type QNamesType defined as xsd:string
 */
	public static final QName USE_CHARACTER_MAPS	= new QName("use-character-maps");

/**
 * <BR>Defines the value type of the created element.
 */
	public static final QName TYPE = new QName("type");

/**
 * <BR>The xsl:value-of, xsl:text attribute @disable-output-escaping
 * <BR>Defines whether special characters are written without escaping
 * <BR>@Type BooleanType defined as xsd:boolean
 */
	public static final QName DISABLE_OUTPUT_ESCAPING = new QName("disable-output-escaping");

	/**
	 * These keys are plain Strings, not QNames, so they never compare equal to the element and
	 * attribute names above. They live in a separate dotted "xe." naming space.
	 */
	public static final String XE_TARGET = "xe.target";
	/**
	 * This key begins with XE_TARGET plus a dot, so a startsWith test on "xe.target" also accepts
	 * it. Exact equals keeps the two keys apart.
	 */
	public static final String XE_TARGET_PIPELINE = "xe.target.pipeline";
	/**
	 * This key begins with XE_SOURCE plus a dot, so a startsWith test on "xe.source" also accepts
	 * it. Exact equals keeps the two keys apart.
	 */
	public static final String XE_SOURCE_PIPELINE = "xe.source.pipeline";
	public static final String XE_SOURCE = "xe.source";
}
