/*
 * Model node for the grouping element named by Constants.XSL_FOR_EACH_GROUP, with a required
 * select expression, four optional grouping attributes and an optional collation. It adds the sort
 * element to its allowed children and reports XSLT 2.0.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.DefaultDeclaration;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class ForEachGroup extends XslElement {

	public ForEachGroup( Iterator<?> namespaces) {
		super(Constants.XSL_FOR_EACH_GROUP, namespaces);
		// The group-by and group-adjacent attributes are typed as expressions, while
		// group-starting-with and group-ending-with are typed as patterns.
		internalAtts.add( new InternalAttribute( Constants.SELECT, AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
		internalAtts.add( new InternalAttribute( Constants.GROUP_BY, AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.GROUP_ADJACENT, AttributeType.EXPRESSION, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.GROUP_STARTING_WITH, AttributeType.PATTERN, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.GROUP_ENDING_WITH, AttributeType.PATTERN, DefaultDeclaration.OPTIONAL));
		internalAtts.add( new InternalAttribute( Constants.COLLATION, AttributeType.ANY_URI, DefaultDeclaration.OPTIONAL));
	}

	public ForEachGroup() {
		this( EMPTY_ITERATOR);
	}

	
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		// Sort may appear zero or more times on top of the inherited allowed children.
		Map<QName, RegexQuantifier> possibleElements = super.getListOfPossibleChildElements();
		possibleElements.put(Constants.XSL_SORT, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}

	@Override
	public XslVersion getXslVersion() {
		return XslVersion.TWO_POINT_ZERO;
	}
	
}
