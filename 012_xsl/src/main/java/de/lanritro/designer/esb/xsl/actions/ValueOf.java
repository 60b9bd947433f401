/*
 * Runs a CreateValueOf operation for a fixed target and source node through
 * Executor.executeWithHistory; unlike CopyOf, no Location is given to the operation.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.CreateValueOf;
import de.lanritro.designer.esb.xsl.operations.Executor;

public class ValueOf extends BaseAction implements Runnable
{
    private final Node target;
    private final Node source;

    public ValueOf( Node target, Node source)
    {
        this.target = target;
        this.source = source;
    }

    @Override
	public void run()
    {
      CreateValueOf op = new CreateValueOf( target, source);
    
      Executor.executeWithHistory( op );
    }
}
