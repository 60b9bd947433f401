/*
 * Name step whose text form leaves out the child axis and writes the attribute axis as @, as
 * abbreviated XPath does.
 */
package de.lanritro.designer.esb.xsl.model.xpath;

import org.jaxen.expr.DefaultNameStep;
import org.jaxen.expr.PredicateSet;
import org.jaxen.expr.iter.IterableAxis;

public class NameStep extends DefaultNameStep {


	private static final long serialVersionUID = 1L;

	public NameStep(IterableAxis axis, String prefix, String localName, PredicateSet predicateSet) {

		super(axis, prefix, localName, predicateSet);
	}
    
    public String getText()
    {
        StringBuffer buf = new StringBuffer( 64 );
        
        // Example: the attribute axis with prefix "x" and name "id" prints "@x:id", and the
        // descendant axis with name "foo" prints "descendant::foo".
        if( ! getAxisName().equals("child") )
        {
        	if(getAxisName().equals("attribute")) {
        		buf.append("@");
        	}
        	else {
        		buf.append(getAxisName()).append( "::" );
        	}
        }
        // A null or empty prefix adds no colon.
        if( getPrefix() != null && getPrefix().length() > 0 )
        {
            buf.append( getPrefix() ).append(':');
        }
        
        return buf.append( getLocalName() )
                  .append( getPredicateSet().getText() ).toString();
    }

}
