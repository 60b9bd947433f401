/*
 * Edits the possible values of one enum property as Name and Value rows and keeps an external
 * default-value Combo in step with that list. The row provider reads and writes the property's own
 * list, so cell edits and add and remove act on the property itself. After every selection event,
 * the Combo's items are rebuilt from the value names and the stored default is selected again.
 * Choosing a Combo entry writes that entry's name back as the default, notifies the change
 * listener and refreshes the properties table, with Combo positions used as list indexes.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.EnumProperty;
import de.lanritro.x4.server.shared.adapters.beans.EnumPropertyValue;
import de.lanritro.x4.server.shared.project.beans.Project;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ComboTable extends AbstractNatTable<EnumPropertyValue> {
	private EnumProperty property;

	class PropertyRowDataProvider implements IRowDataProvider<EnumPropertyValue> {
		private EnumProperty property;

		public PropertyRowDataProvider(EnumProperty property) {
			this.property = property;
		}

		public int getColumnCount() {
			return 2;
		}

		/**
		 * Reads the live list on each call, so nothing goes stale; an out-of-range row throws from
		 * the list.
		 */
		public Object getDataValue(int column, int row) {
			switch (column) {
			case 0:
				return property.getPossibleValues().get(row).getName();
			case 1:
				return property.getPossibleValues().get(row).getValue();
			default:
				throw new IllegalArgumentException();
			}
		}

		public int getRowCount() {
			return property.getPossibleValues().size();
		}

		public void setDataValue(int column, int row, Object cellContent) {
			EnumPropertyValue enumValues = property.getPossibleValues().get(row);
			switch (column) {
			case 0:
				onChange();
				enumValues.setName((String) cellContent);
				break;
			case 1:
				onChange();
				enumValues.setValue((String) cellContent);
				break;
			default:
				throw new IllegalArgumentException();
			}
			// Writes the same object back at the same index, so the list keeps its size and order.
			property.getPossibleValues().set(row, enumValues);
		}

		@Override
		public EnumPropertyValue getRowObject(int row) {
			return property.getPossibleValues().get(row);
		}

		@Override
		public int indexOfRowObject(EnumPropertyValue element) {
			return property.getPossibleValues().indexOf(element);
		}

	}

	private PropertiesNatTable propertiesNatTable;

	private NativeAdapterDefinitonChangeListener changeListener;
	private ModifyListener modListener;
	private Combo defaultComboBox;

	public ComboTable(Project project, NativeAdapterDefinitionProvider provider,
			NativeAdapterDefinitonChangeListener changeListener, Composite parent, EnumProperty property,
			PropertiesNatTable propertiesNatTable, Combo defaultComboBox) {
		super(project, provider, changeListener, Arrays.asList("Name", "Value"), parent);
		this.changeListener = changeListener;
		this.property = property;
		this.propertiesNatTable = propertiesNatTable;
		this.defaultComboBox = defaultComboBox;
		setDefaultValueComboBox();

		// The property must be set before this call because createRowDataProvider wraps it.
		createUI();

		DataLayer bodyDataLayer = getBodyDataLayer();

		bodyDataLayer.setColumnWidthByPosition(0, 380);
		bodyDataLayer.setColumnWidthByPosition(1, 380);
		// Both columns keep a fixed width of 380 pixels that the user cannot drag.
		bodyDataLayer.setColumnPositionResizable(0, false);
		bodyDataLayer.setColumnPositionResizable(1, false);

		ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
		bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);

		// Labelling both columns REQUIRED makes the registry's validator reject blank names and
		// values when they are edited.
		columnLabelAccumulator.registerColumnOverrides(0, new String[] { AlwaysEditableNatTableConfiguration.REQUIRED });
		columnLabelAccumulator.registerColumnOverrides(1, new String[] { AlwaysEditableNatTableConfiguration.REQUIRED });

		createModifyListener();
	}

	@Override
	protected void onAdd() {
		// The new row starts blank; the REQUIRED check applies only once a cell is edited.
		property.getPossibleValues().add(new EnumPropertyValue("", ""));
	}

	@Override
	protected void onRemove(EnumPropertyValue object) {
		// The index is taken before the list removal, so the Combo item at the same position goes
		// too; indexOf finds the first equal entry.
		defaultComboBox.remove(property.getPossibleValues().indexOf(object));
		property.getPossibleValues().remove(object);
		// Replays the Combo listener with a null event, so the default follows whatever Combo
		// entry is now selected.
		modListener.modifyText(null);
	}

	@Override
	protected void onRefresh() {
	}

	@Override
	protected IRowDataProvider<EnumPropertyValue> createRowDataProvider() {
		return new PropertyRowDataProvider(property);
	}

	@Override
	protected void onSelected(ILayerEvent event) {
		super.onSelected(event);
		updateDefaultValueComboBoxOptions();
		setDefaultValueComboBox();
		defaultComboBox.requestLayout();
	}

	public void setDefaultValueComboBox() {
		// A blank default leaves the selection as it is; an unknown name gives -1, which
		// Combo.select ignores.
		if (!property.getDefaultValue().trim().isEmpty()) {
			defaultComboBox.select(getIndexOfDefaultValue());
		}
	}

	private void createModifyListener() {
		modListener = e -> {
			// Example: values [A, B] with Combo index 1 selected set the default to B; no
			// selection or an empty list changes nothing.
			if (defaultComboBox.getSelectionIndex() != -1 && !property.getPossibleValues().isEmpty()) {
				property.setDefaultValue(property.getPossibleValues().get(defaultComboBox.getSelectionIndex()).getName());
				changeListener.onChange();
				propertiesNatTable.refresh();
			}
		};

		defaultComboBox.addModifyListener(modListener);
	}

	private int getIndexOfDefaultValue() {
		for (EnumPropertyValue enumPropertyValue : property.getPossibleValues()) {
			// Null names are skipped and the first name equal to the default wins; for example,
			// names [x, y] with default y give 1.
			if (enumPropertyValue.getName() != null && enumPropertyValue.getName().equals(property.getDefaultValue())) {
				return property.getPossibleValues().indexOf(enumPropertyValue);
			}
		}
		return -1;
	}

	private void updateDefaultValueComboBoxOptions() {
		defaultComboBox.setItems(Arrays.asList(property.getPossibleValuesNames()).stream().filter(Objects::nonNull)
				.collect(Collectors.toList()).toArray(new String[0]));
	}
}
