/*
 * Inserts a new xslt-model CopyOf, built from a fixed source node, at a target node and location
 * by running CreateCopyOf through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.CreateCopyOf;
import de.lanritro.designer.esb.xsl.operations.Executor;

public class CopyOf extends BaseAction implements Runnable
{
    private final Node target;
    private final Node source;
    private final Location location;

    public CopyOf( Node target, Node source, Location location)
    {
        this.target = target;
        this.source = source;
        this.location=location;
    }

    @Override
	public void run()
    {
      // A new model CopyOf is created on each run, so repeated runs never hand the same model node
      // to two operations.
      CreateCopyOf op = new CreateCopyOf( target, source, location, new de.lanritro.designer.esb.xsl.model.xslt.CopyOf());
    
      Executor.executeWithHistory( op );
    }
}
