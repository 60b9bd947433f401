/*
 * Models the XSLT choose instruction; its appendChild and insertBefore overrides keep when
 * children ahead of an otherwise.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import javax.xml.namespace.QName;

public class Choose extends XslElement {
	
	public Choose(Iterator<?> namespaces) {
		super(Constants.XSL_CHOOSE, namespaces);
	}
	
	/**
	 * Only this constructor adds default children; adding the when first means neither override
	 * redirects, giving [when, otherwise].
	 */
	public Choose() {
		this(EMPTY_ITERATOR);
		appendChild(new When());
		appendChild(new Otherwise());
	}
	

	/**
	 * A new xsl:when is placed before an existing xsl:otherwise.
	 */
	@Override
	public void appendChild(Node newChild) {
		if (newChild instanceof When) {
			// For children [when, otherwise], appending a new when yields [when, newWhen,
			// otherwise].
			Optional<Node> oth = children.stream().filter(Otherwise.class::isInstance).findFirst();
			if (oth.isPresent()) {
				insertBefore(oth.get(), newChild);
				return;
			}
		}
		super.appendChild(newChild);
	}

	
	/**
	 * An xsl:otherwise is always appended instead of inserted.
	 */
	@Override
	public void insertBefore(Node sibling, Node newChild) {
		if (newChild instanceof Otherwise) {
			// The sibling is ignored here; appendChild passes an otherwise straight to the
			// superclass, so the two overrides cannot call each other in a loop.
			appendChild(newChild);
			return;
		}
		super.insertBefore(sibling, newChild);
		
	}


	@Override
	public Map<QName, RegexQuantifier> getListOfPossibleChildElements() {
		Map<QName, RegexQuantifier> possibleElements = new HashMap<>();
		// ONE_ORE_MANY requires at least one when child.
		possibleElements.put(Constants.XSL_WHEN, RegexQuantifier.ONE_ORE_MANY);
		possibleElements.put( Constants.XSL_OTHERWISE , RegexQuantifier.ZERO_OR_ONE);
		return possibleElements;
	}

}
