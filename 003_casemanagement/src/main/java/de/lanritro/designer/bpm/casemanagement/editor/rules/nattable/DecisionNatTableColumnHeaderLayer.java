/*
 * Builds the column header region of the decision table editor: a data layer over the header data
 * provider, wrapped in a column header layer and a column group header layer that sorts columns
 * into Inputs, Outputs and Annotation groups. Each header cell gets config labels by column and
 * row, and these pick its editor, validator and background. The editor and data type labels depend
 * on the source type that the data provider reports for the column. Groups and labels are tied to
 * current column indexes, so the public refresh rebuilds both, and visual or structural layer
 * events rebuild the labels.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.GraphicalBPMRulesEditor;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4frontend.model.process.BpmProcessModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.IntStream;

import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.config.DefaultRowHeaderStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.IStructuralChangeEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.IVisualChangeEvent;
import org.eclipse.nebula.widgets.nattable.resize.config.DefaultColumnResizeBindings;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

/**
 * Layer that holds the NatTable's column header data.
 * 
 *
 */
public class DecisionNatTableColumnHeaderLayer extends CompositeLayer {

	/**
	 * Names of the three column groups shown above the header rows.
	 */
	private static final String INPUTS_GROUP = "Inputs";
	private static final String OUTPUTS_GROUP = "Outputs";
	private static final String ANNOTATION = "Annotation";

	private final DecisionNatTableColumnHeaderLayerRegistryConfiguration registryConfiguration;
	/**
	 * Set as the data layer's label accumulator, so the labels registered here select each header
	 * cell's configuration.
	 */
	private final CellOverrideLabelAccumulator cellOverrideLabelAccumulator = new CellOverrideLabelAccumulator();
	private final DecisionNatTableColumnHeaderDataProvider dataProvider;
	private final ColumnGroupHeaderLayer columnGroupHeaderLayer;
	private final DefaultColumnHeaderDataLayer columnHeaderDataLayer;
	private final TDecisionTable decisionTable;

	public DecisionNatTableColumnHeaderLayer(BpmProcessModel processModel, TDecisionTable decisionTable,
			ViewportLayer viewportLayer, SelectionLayer selectionLayer, GraphicalBPMRulesEditor ruleEditor) {
		// A composite layer consists of one region only, so the initial size is 1x1.
		super(1, 1);
		this.decisionTable = decisionTable;
		// The provider receives this layer so that its writes can fire column type change events
		// here.
		dataProvider = new DecisionNatTableColumnHeaderDataProvider(processModel, decisionTable, this);
		registryConfiguration = new DecisionNatTableColumnHeaderLayerRegistryConfiguration(processModel);
		columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(dataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(cellOverrideLabelAccumulator);
		// TODO: Check if this works with scaled screens, e.g. 2560x1440
		columnHeaderDataLayer.setRowHeightByPosition(4, 1);
		// Every event from the data layer goes to the private refresh, which relabels cells only
		// on visual or structural changes.
		columnHeaderDataLayer.addLayerListener(this::refresh);
		columnHeaderDataLayer.addConfiguration(registryConfiguration);
		// Header edits are routed to the decision table handler instead of NatTable's default
		// update handler.
		columnHeaderDataLayer.unregisterCommandHandler(UpdateDataCommand.class);
		columnHeaderDataLayer
				.registerCommandHandler(new DecisionTableCommandDataHandler(columnHeaderDataLayer, ruleEditor));
		// Gives every cell its first labels; later passes happen in the refresh methods.
		forEachCell(this::registerConfigLabelsOnColumns);
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer,
				selectionLayer, false);
		columnHeaderLayer.addConfiguration(new DefaultColumnResizeBindings());
		ColumnGroupModel columnGroupModel = new ColumnGroupModel();
		columnGroupHeaderLayer = new MultiRowHeaderColumnGroupHeaderLayer(columnHeaderLayer, selectionLayer,
				columnGroupModel, false);
		columnGroupHeaderLayer.addConfiguration(new DefaultRowHeaderStyleConfiguration());
		initColumnHeaderGroups();
		// The group header layer is the only child, so it fills the composite's single region.
		setChildLayer("COLUMN_HEADER", columnGroupHeaderLayer, 0, 0);
	}

	/**
	 * Call after inputs or outputs are added or removed: the groups are rebuilt from scratch
	 * because they hold fixed column index arrays.
	 */
	public void refresh() {
		columnGroupHeaderLayer.clearAllGroups();
		initColumnHeaderGroups();
		forEachCell(this::registerConfigLabelsOnColumns);
	}

	private void initColumnHeaderGroups() {
		int inputSize = decisionTable.getInput().size();
		int outputSize = decisionTable.getOutput().size();
		// With two inputs and one output this gives inputs [0, 1], outputs [2] and annotation
		// column 3.
		int[] inputColumns = IntStream.range(0, inputSize).toArray();
		int[] outputColumns = IntStream.range(inputSize, inputSize + outputSize).toArray();
		// Create the single column for the annotation at the end of the table
		int annotationColumn = inputSize + outputSize;
		columnGroupHeaderLayer.addColumnsIndexesToGroup(INPUTS_GROUP, inputColumns);
		columnGroupHeaderLayer.addColumnsIndexesToGroup(OUTPUTS_GROUP, outputColumns);
		columnGroupHeaderLayer.addColumnsIndexesToGroup(ANNOTATION, annotationColumn);
		columnGroupHeaderLayer.setStaticColumnIndexesByGroup(INPUTS_GROUP, inputColumns);
		columnGroupHeaderLayer.setStaticColumnIndexesByGroup(OUTPUTS_GROUP, outputColumns);
		// Mark the annotation column as static, too.
		columnGroupHeaderLayer.setStaticColumnIndexesByGroup(ANNOTATION, annotationColumn);
		columnGroupHeaderLayer.setGroupUnbreakable(0);
		columnGroupHeaderLayer.setGroupUnbreakable(1);
		columnGroupHeaderLayer.setGroupUnbreakable(2);
	}

	/**
	 * The cell labels must be updated for cells if rows or columns where
	 * added/removed or if the content of cells has been changed.
	 *
	 * @param event
	 *            - the layer event
	 */
	private void refresh(ILayerEvent event) {
		if (event instanceof IVisualChangeEvent || event instanceof IStructuralChangeEvent) {
			forEachCell(this::registerConfigLabelsOnColumns);
		}
	}

	private void registerConfigLabelsOnColumns(Integer colIndex, Integer rowIndex) {
		// Dropping the old labels first keeps an editor chosen for an earlier source type, or the labels of
		// a column that stood at this index before, from staying attached.
		cellOverrideLabelAccumulator.unregisterOverride(colIndex, rowIndex);
		// The override is dropped before this check, so annotation cells end up with no labels,
		// even at an index that used to hold an input or output.
		if (colIndex >= (dataProvider.getColumnCount() - 1)) // do not add editors to the annotation column
		{
			return;
		}
		List<String> configLabels = new ArrayList<String>();
		// forEachCell visits keys 0 to 5, one more than the provider's five rows, so this switch
		// must accept 5; any other key throws.
		switch (rowIndex) {
		case 0:
		case 5:
			// nothing yet
			break;
		case 1:
			configLabels.add("COLUMN_HEADER_TEXT_EDITOR");
			break;
		case 2:
			determineInputOrOutputTypeEditor(colIndex).ifPresent(configLabels::add);
			break;
		case 3:
			determineDataTypeEditor(colIndex).ifPresent(configLabels::add);
			break;
		case 4:
			// Several labels may be added here, such as a text editor together with a validator.
			determineValueEditor(colIndex).ifPresent(configLabels::addAll);
			break;
		default:
			throw new IllegalArgumentException();
		}

		// The background label comes after the editor labels and exists for input and output
		// columns only.
		determineHeaderBackground(colIndex).ifPresent(configLabels::add);
		cellOverrideLabelAccumulator.registerOverride(colIndex, rowIndex, configLabels);
	}

	private Optional<String> determineHeaderBackground(Integer columnIndex) {
		switch (dataProvider.getColumnType(columnIndex)) {
		case INPUT:
			return Optional.of("COLUMN_HEADER_INPUT_GROUP");
		case OUTPUT:
			return Optional.of("COLUMN_HEADER_OUTPUT_GROUP");
		default:
			return Optional.empty();
		}
	}

	private Optional<String> determineDataTypeEditor(Integer colIndex) {
		// Reads the source type from the provider's row 1.
		String type = (String) dataProvider.getDataValue(colIndex, 1);
		// These source types get no data type editor because writing their expression derives the
		// type reference in the data provider.
		if ("Placeholder".equals(type) || "Case State".equals(type) || "Case Feature".equals(type))
			return Optional.empty();
		else
			return Optional.of("COLUMN_HEADER_DATA_TYPE_EDITOR");
	}

	/**
	 * Determines the type editor label depending on whether the column is an
	 * input or an output column.
	 *
	 * @param columnIndex
	 *            - column index
	 */
	private Optional<String> determineInputOrOutputTypeEditor(Integer columnIndex) {
		switch (dataProvider.getColumnType(columnIndex)) {
		case INPUT:
			return Optional.of("COLUMN_HEADER_INPUT_TYPE_EDITOR");
		case OUTPUT:
			return Optional.of("COLUMN_HEADER_OUTPUT_TYPE_EDITOR");
		default:
			return Optional.empty();
		}
	}

	private Optional<List<String>> determineValueEditor(Integer colIndex) {
		final String type = (String) dataProvider.getDataValue(colIndex, 1);
		// A column without a source type attribute reads null and gets no editor.
		if (type == null)
			return Optional.empty();
		else
			switch (type) {
			case "Placeholder":
				return Optional.of(Collections.singletonList("COLUMN_HEADER_PLACEHOLDER_EDITOR"));
			case "Case Feature":
				return Optional.of(Collections.singletonList("COLUMN_HEADER_CASE_FEATURE_EDITOR"));
			case "Case State":
				// Case State cells get no value editor label.
				return Optional.of(Collections.emptyList());
			case "Variable":
				return Optional.of(Collections.singletonList("COLUMN_HEADER_VARIABLE_EDITOR"));
			case "Input":
				return Optional.of(Arrays.asList("COLUMN_HEADER_TEXT_EDITOR", "COLUMN_HEADER_XPATH_VALIDATOR"));
			case "Output":
				return Optional.of(Arrays.asList("COLUMN_HEADER_TEXT_EDITOR", "COLUMN_HEADER_ELEMENT_VALIDATOR"));
			default:
				return Optional.empty();
			}
	}

	/**
	 * Visits every column and the row keys 0 through getRowCount() inclusive; two inputs and one
	 * output give 4 columns times 6 rows, 24 calls.
	 */
	private void forEachCell(BiConsumer<Integer, Integer> forEachCell) {
		for (int column = 0; column < dataProvider.getColumnCount(); column++) {
			for (int row = 0; row <= dataProvider.getRowCount(); row++) {
				forEachCell.accept(column, row);
			}
		}
	}
}
