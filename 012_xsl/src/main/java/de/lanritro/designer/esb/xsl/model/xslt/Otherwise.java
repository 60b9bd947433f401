/*
 * Describes the element named by Constants.XSL_OTHERWISE with no attributes of its own; its
 * children and version are inherited unchanged.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.Constants;

import java.util.Iterator;

public class Otherwise extends XslElement {
	public Otherwise(Iterator<?> namespaces) {
		super(Constants.XSL_OTHERWISE,namespaces);
	}
	
	public Otherwise() {
	 this(EMPTY_ITERATOR);
	}
}
