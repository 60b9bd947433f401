/*
 * Keeps the decision table model in step with row and column reorders done directly in the
 * NatTable. The structural diffs of each reorder event are reduced to a source and a target
 * position, which are passed to the controller's moveRow or moveColumn, and then the table is
 * refreshed.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import java.util.Collection;
import java.util.function.BiConsumer;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.StructuralDiff;
import org.eclipse.nebula.widgets.nattable.reorder.event.ColumnReorderEvent;
import org.eclipse.nebula.widgets.nattable.reorder.event.RowReorderEvent;

public class DecistionNatTableReorderListener implements ILayerListener {
	private final DecisionTableController controller;
	private final NatTable natTable;
	
	public DecistionNatTableReorderListener(DecisionTableController controller, NatTable natTable) {
		this.controller = controller;
		this.natTable = natTable;
	}

	@Override
	public void handleLayerEvent(ILayerEvent event) {
		if (event instanceof RowReorderEvent) {
			this.handleStructuralChange(((RowReorderEvent) event).getRowDiffs(), controller::moveRow);
		} else if (event instanceof ColumnReorderEvent) {
			this.handleStructuralChange(((ColumnReorderEvent) event).getColumnDiffs(), controller::moveColumn) ;
		} 
	}

	private void handleStructuralChange(Collection<StructuralDiff> diffs, BiConsumer<Integer, Integer> controllerMethod) {
		// Both default to 0; the last DELETE diff supplies the old start and the last ADD diff the
		// new start. Example: a DELETE at 4 with an ADD at 1 calls move(4, 1).
		int index = 0, newIndex = 0;
		
		for (StructuralDiff element: diffs) {
			if (element.getDiffType() == StructuralDiff.DiffTypeEnum.DELETE) {
				index = element.getBeforePositionRange().start;
			} else if (element.getDiffType() == StructuralDiff.DiffTypeEnum.ADD) {
				newIndex = element.getAfterPositionRange().start;
			}
		}
		
		controllerMethod.accept(index, newIndex);
		natTable.refresh();
	}
}
