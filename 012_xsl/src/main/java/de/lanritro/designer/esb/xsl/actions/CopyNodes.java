/*
 * Copies the Node items of a tree selection to a target at a given location and runs the result as
 * one operations-package MoveNodes through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions;

import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.operations.Executor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TreeSelection;

public class CopyNodes extends BaseAction implements Runnable
{
    private final Node target;
    private final Object data;
    private final Location location;

    public CopyNodes( Node target, Object data, Location location)
    {
        this.target = target;
        this.data = data;
        this.location=location;
    }

    @Override
	public void run()
    {
        // data must be a TreeSelection, and Arrays.copyOf into Node[] throws ArrayStoreException
        // if any item is not a Node.
        Object[] items = ((TreeSelection) data).toArray();
        Node[] source = Arrays.copyOf( items, items.length, Node[].class);
        List<Node> copy = new ArrayList<>();
        // Only the nodes returned by ViewAs.independantBranchRoots are copied, each through
        // node.copy().
        for( Node node : ViewAs.independantBranchRoots(source))
        {
            copy.add(node.copy());
        }
      
        // The same array of fresh copies is passed both as the nodes to move and as the fourth
        // argument.
        Executor.executeWithHistory( new de.lanritro.designer.esb.xsl.operations.MoveNodes( target, copy.toArray(new Node [0]), location, copy.toArray(new Node [0] ) ) );
    }
}
