/*
 * Runs a CreateForEach operation for a fixed target and source node through
 * Executor.executeWithHistory; the constructor takes the target first and the source second.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.CreateForEach;
import de.lanritro.designer.esb.xsl.operations.Executor;

public class ForEach extends BaseAction implements Runnable
{
    private final Node source;
    private final Node target;

    public ForEach( Node target, Node source)
    {
        this.target = target;
        this.source = source;
    }

    @Override
	public void run()
    {
      Executor.executeWithHistory( new CreateForEach( target, source ) );
    }
}
