/*
 * Wraps the corner of the decision grid in a one-by-one composite whose only child, named CORNER,
 * is a CornerLayer over the hit-policy data provider and sized by the row and column header layers
 * passed in. The corner layer gets its own registry configuration, and a column override gives
 * column 0 the EDITOR label so the hit-policy combobox registered under that label applies to the
 * corner cell.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.x4.server.shared.rule.TDecisionTable;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;

public class DecisionNatTableCornerLayer extends CompositeLayer
{

	public DecisionNatTableCornerLayer(TDecisionTable decisionTable, ILayer rowHeaderLayer, ILayer columnHeaderLayer)
	{
		// One column and one row of child layers, filled by the single child placed at position
		// 0,0 at the end.
		super(1, 1);

		IDataProvider cornerDataProvider = new DecisionNatTableCornerDataProvider(decisionTable);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, columnHeaderLayer);

		cornerLayer.addConfiguration(new DecisionNatTableCornerLayerRegistryConfiguration());

		ColumnOverrideLabelAccumulator columnOverrideLabelAccumulator = new ColumnOverrideLabelAccumulator(cornerLayer);
		cornerLayer.setConfigLabelAccumulator(columnOverrideLabelAccumulator);

		columnOverrideLabelAccumulator.registerColumnOverrides(0, DecisionNatTableCornerLayerRegistryConfiguration.EDITOR);

		setChildLayer("CORNER", cornerLayer, 0, 0);
	}
}
