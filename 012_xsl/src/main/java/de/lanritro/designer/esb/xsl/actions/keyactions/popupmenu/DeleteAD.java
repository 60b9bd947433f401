/*
 * Deletes the selected nodes as one DeleteNodes step recorded by Executor.executeWithHistory. A
 * lone Stylesheet root is never deleted, and a selection made up only of virtual nodes is ignored.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.operations.DeleteNodes;
import de.lanritro.designer.esb.xsl.operations.Executor;

import java.util.Arrays;

import org.eclipse.jface.viewers.IStructuredSelection;

public class DeleteAD extends BaseAction {

	@Override
	public void run() {
		IStructuredSelection selection = getSelection();

		// The stylesheet root is reserved, so selecting it alone does nothing.
		if (selection.size() == 1 && selection.getFirstElement() instanceof Stylesheet) { // Root
																							// reserved
			return;
		}

		if (!selection.isEmpty()) {
			// check if all are virtual
			int index = 0;
			Object[] items = selection.toArray();
			for (Object element : items) {
				if (((Node) element).isVirtual()) {
					index++;
				}
				// The count can only reach the array length once every item has proved virtual, so
				// the method returns only in that case. For example, with 3 items all virtual,
				// index is 3 on the last pass. If even one item is real, the whole selection is
				// deleted, virtual nodes included.
				if (index == items.length) {
					return;
				}
			}
			// not all are virtual, delete the selection
			Executor.executeWithHistory(new DeleteNodes(Arrays.copyOf(items, items.length, Node[].class)));
		}

	}

}
