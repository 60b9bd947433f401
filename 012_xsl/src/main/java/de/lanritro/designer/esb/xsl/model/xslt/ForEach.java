/*
 * Model node for the iteration element named by Constants.XSL_FOR_EACH, with a required select
 * expression; it is marked as an evaluation context.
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

public class ForEach extends XslElement implements EvaluationContext {

	public ForEach( Iterator<?> namespaces) {
		super(Constants.XSL_FOR_EACH, namespaces);
		internalAtts.add( new InternalAttribute( Constants.SELECT, AttributeType.EXPRESSION, DefaultDeclaration.REQUIRED));
	}

	public ForEach() {
		this( EMPTY_ITERATOR);
	}
	
	/**
	 * Takes the inherited set of allowed children and adds the sort element, allowed zero or more
	 * times.
	 */
	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = super.getListOfPossibleChildElements();
		possibleElements.put(Constants.XSL_SORT, RegexQuantifier.ZERO_OR_MANY);
		return possibleElements;
	}

}
