/*
 * Moves the Node items of a tree selection to a target node at a given location by wrapping them
 * in the operations-package MoveNodes and running it through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;

import java.util.Arrays;

import org.eclipse.jface.viewers.TreeSelection;

public class MoveNodes extends BaseAction implements Runnable
{
    private final Node target;
    private final Object data;
    private final Location location;

    public MoveNodes( Node target, Object data, Location location)
    {
        this.target = target;
        this.data = data;
        this.location=location;
    }

    @Override
	public void run()
    {
        // Unlike CopyNodes, every selected node is passed as it is, without filtering through
        // independantBranchRoots and without copying. data must be a TreeSelection whose items are
        // all Nodes, or the cast or the copy throws.
        Object[] items = ((TreeSelection) data).toArray();
        Node[] selection = Arrays.copyOf( items, items.length, Node[].class);
        de.lanritro.designer.esb.xsl.operations.MoveNodes op = new de.lanritro.designer.esb.xsl.operations.MoveNodes( target, selection, location);
    
        Executor.executeWithHistory( op );
    }
}
