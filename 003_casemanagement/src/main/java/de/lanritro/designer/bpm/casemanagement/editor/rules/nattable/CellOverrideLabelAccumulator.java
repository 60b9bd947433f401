/*
 * Keeps, for each cell, a list of config labels in a map keyed by column and row. Register calls
 * append to a cell's list and unregister drops the whole list. NatTable asks for each cell's
 * labels through accumulateConfigLabels.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * Gives single cells, by column and row, the config labels registered for them, such as the editor and the colours
 * of a decision table cell.
 */
public class CellOverrideLabelAccumulator implements IConfigLabelAccumulator {

	/**
	 * A two-element List serves as the key because lists compare by content, so List.of(2, 3)
	 * built in a later call finds the entry registered for column 2, row 3.
	 */
	private final Map<List<Integer>, List<String>> overrides = new HashMap<>();

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
		// A cell with no entry gets no labels; the others get their labels in the order they were
		// registered. The positions are compared as given with the registered column and row.
		overrides.getOrDefault(List.of(columnPosition, rowPosition), List.of()).forEach(configLabels::addLabel);
	}

	/**
	 * Adds the labels to the ones registered for the cell.
	 */
	public void registerOverride(int column, int row, String... configLabels) {
		registerOverride(column, row, Arrays.asList(configLabels));
	}

	public void registerOverride(int column, int row, List<String> configLabels) {
		// Duplicates are kept: registering "A" twice for one cell stores ["A", "A"].
		overrides.computeIfAbsent(List.of(column, row), cell -> new ArrayList<>()).addAll(configLabels);
	}

	/**
	 * Drops the labels registered for the cell.
	 */
	public void unregisterOverride(int column, int row) {
		overrides.remove(List.of(column, row));
	}
}
