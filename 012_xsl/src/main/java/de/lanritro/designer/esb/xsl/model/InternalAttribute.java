package de.lanritro.designer.esb.xsl.model;

import javax.xml.namespace.QName;

/**
 * InternalAttribute class collection.
 * The internal attribute defines a attribute element. This attribute is defined as sub element
 * of the current ModelElement but will be only appear as attribute in the result domain.
 * 
 * The attribute is named, typed and has an default declaration.
 *
 */
public class InternalAttribute {
	/** The name of the attribute */
	private final QName name;
	/** The attribute type */ 
	private final AttributeType type;
	/** default declaration tag */
	private final DefaultDeclaration declaration;
	
	/**
	 * InternalAttribute constructor
	 * @param name						 Attribute name
	 * @param type						 Attribute type
	 * @param decl						 Default attribute declaration
	 */
	public InternalAttribute(QName name, AttributeType type, DefaultDeclaration decl)
	{
		// Arguments are stored as given without null checks. The fields are final, so they cannot
		// be reassigned after construction.
		this.name =	name;
		this.type =	type;
		declaration	= decl;
	}
	
	/**
	 * QName is immutable, so handing out the stored instance cannot alter this attribute.
	 */
	public QName getName() { return name; }
	
	public AttributeType getType() { return type; }
	
	/**
	 * Null if the constructor received null, and then a caller's isOptional() throws
	 * NullPointerException.
	 */
	public DefaultDeclaration getDeclaration() { return declaration;	}
}
