/*
 * Supplies header text for a column header that has an extra group row. Grouped columns show their
 * group name in row 0 and their normal header one row lower, while ungrouped columns read straight
 * through to the wrapped header layer.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

public class MultiRowHeaderColumnGroupHeaderLayer extends ColumnGroupHeaderLayer {
	private final ColumnGroupModel model;
	private final ILayer columnHeaderLayer;

	public MultiRowHeaderColumnGroupHeaderLayer(ILayer columnHeaderLayer, SelectionLayer selectionLayer, ColumnGroupModel columnGroupModel) {
		super(columnHeaderLayer, selectionLayer, columnGroupModel);
		this.columnHeaderLayer = columnHeaderLayer;
		this.model = columnGroupModel;
	}

	public MultiRowHeaderColumnGroupHeaderLayer(ILayer columnHeaderLayer, SelectionLayer selectionLayer, ColumnGroupModel columnGroupModel, boolean useDefaultConfiguration) {
		super(columnHeaderLayer, selectionLayer, columnGroupModel, useDefaultConfiguration);
		this.columnHeaderLayer = columnHeaderLayer;
		this.model = columnGroupModel;
	}
	
	@Override
	public Object getDataValueByPosition(int columnPosition, int rowPosition) {
		// The position is turned into an index because the group model is looked up by index.
		int columnIndex = getColumnIndexByPosition(columnPosition);
		
		if (rowPosition == 0 && model.isPartOfAGroup(columnIndex)) {
			return model.getColumnGroupByIndex(columnIndex).getName();
		} 
		
		if (model.isPartOfAGroup(columnIndex)) {
			// Skips past the group row; e.g. row 2 of a grouped column reads row 1 of the wrapped
			// header layer.
			rowPosition--;
		} 
		
		return columnHeaderLayer.getDataValueByPosition(columnPosition, rowPosition);
	}
}
