/*
 * Edits the adapter bean's property list as a five-column table of name, description, type,
 * default value and required. When a combo-type property is clicked, it also shows a group holding
 * a default-value dropdown and a nested ComboTable of possible values. The inner provider reads
 * and writes the bean's list in place. Changing the Type cell swaps the property object at the
 * same index for a new instance of the chosen class. Selection events refill the inherited
 * selected list, and a single-cell click stores the row in lastSelectedRow and rebuilds or removes
 * the combo options group. refreshComboTable later rebuilds that group for the stored row.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.BooleanProperty;
import de.lanritro.x4.server.shared.adapters.beans.EnumProperty;
import de.lanritro.x4.server.shared.adapters.beans.NumberProperty;
import de.lanritro.x4.server.shared.adapters.beans.PasswordProperty;
import de.lanritro.x4.server.shared.adapters.beans.Property;
import de.lanritro.x4.server.shared.adapters.beans.StringProperty;
import de.lanritro.x4.server.shared.project.beans.Project;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.ISelectionModel;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class PropertiesNatTable extends AbstractNatTable<Property<?>> {
    
    /**
     * Row indexes are list indexes into getBean().getProperties().
     */
    class PropertyRowDataProvider implements IRowDataProvider<Property<?>> {

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public Object getDataValue(int column, int row) {
            Property<?> property = getRowObject(row);
            
            // Column order must match the header labels passed to the super constructor.
            switch (column) {
                case 0:   return property.getName();
                case 1:   return property.getDescription();
                case 2:   return getStringRepresentationOfPropertyType(property);
                case 3:   return property.getDefaultValueAsString();
                case 4:   return property.getRequired();
                default:  throw new IllegalArgumentException();
            }
        }

        @Override
        public int getRowCount() {
            return getBean().getProperties().size();
        }

        @Override
        public void setDataValue(int column, int row, Object cellContent) {
            // Every edit reports a change, even one that writes the same value back.
            onChange();
            Property<?> property = getRowObject(row);
            
            switch (column) {
                case 0:   property.setName((String) cellContent); break;
                case 1:   property.setDescription((String) cellContent); break;
                // A type change cannot mutate the existing object, so a new instance of the chosen
                // class is built instead.
                case 2:   Property<?> newProperty;
                    // Only the five type constants are accepted; any other string throws, and a
                    // null string throws NullPointerException in a string switch.
                    switch ((String) cellContent) {
                    case PROPERTY_TYPE_BOOLEAN:   newProperty = new BooleanProperty(); break;
                    case PROPERTY_TYPE_STRING:    newProperty = new StringProperty(); break;
                    case PROPERTY_TYPE_NUMBER:    newProperty = new NumberProperty(); break;
                    case PROPERTY_TYPE_PASSWORD:  newProperty = new PasswordProperty(); break;
                    case PROPERTY_TYPE_COMBO:     newProperty = new EnumProperty(); break;
                    default: throw new IllegalArgumentException();
                }
                    
                    // Name, description and required carry over; the default value does not, so
                    // the new instance keeps its own initial default.
                    newProperty.setName(property.getName());
                    newProperty.setDescription(property.getDescription());
                    newProperty.setRequired(property.getRequired());
                    
                    // The index is taken before removal and the replacement is inserted at the
                    // same position, so the row keeps its place in the table.
                    int indexOfProperty = indexOfRowObject(property);

                    getBean().getProperties().remove(indexOfProperty);
                    getBean().getProperties().add(indexOfProperty, newProperty);
                    // Shows the combo options group if the new type is Combo, otherwise removes
                    // any group that is showing.
                    comboTableView(newProperty); break;
                // A null value clears the default for any property type.
                case 3:   if (cellContent == null) { property.setDefaultValue(null); break; }
                    // Text is converted per subclass: Number uses Double.parseDouble, so "abc"
                    // throws NumberFormatException, and Boolean.valueOf yields true only for
                    // "true" in any case, so "yes" becomes false. The Enum branch also updates
                    // comboNatTable, which needs an earlier createComboTable call to have set it.
                    if (property instanceof StringProperty)            ((StringProperty) property).setDefaultValue((String) cellContent);
                    else if (property instanceof NumberProperty)       ((NumberProperty) property).setDefaultValue(Double.parseDouble((String) cellContent));
                    else if (property instanceof BooleanProperty)      ((BooleanProperty) property).setDefaultValue(Boolean.valueOf((String) cellContent));
                    else if (property instanceof PasswordProperty)     ((PasswordProperty) property).setDefaultValue((String) cellContent);
                    else if (property instanceof EnumProperty) {       ((EnumProperty) property).setDefaultValue((String) cellContent); comboNatTable.setDefaultValueComboBox(); }
                              break;
                // The checkbox column delivers a Boolean, which is cast directly.
                case 4:   property.setRequired((Boolean) cellContent); break;
                default:  throw new IllegalArgumentException();
            }
        }

        @Override
        public Property<?> getRowObject(int rowIndex) {
            return getBean().getProperties().get(rowIndex);
        }

        @Override
        public int indexOfRowObject(Property<?> rowObject) {
            return getBean().getProperties().indexOf(rowObject);
        }
        
        /**
         * Number, Password and Enum map to fixed labels; other types show the simple class name of
         * getPropertyType. That label must equal one of the constants to be accepted when written
         * back through setDataValue.
         */
        private String getStringRepresentationOfPropertyType(Property<?> property) {
            if (property instanceof NumberProperty) return PROPERTY_TYPE_NUMBER;
            if (property instanceof PasswordProperty) return PROPERTY_TYPE_PASSWORD;
            if (property instanceof EnumProperty) return PROPERTY_TYPE_COMBO;
            return property.getPropertyType().getSimpleName();
        }
    }
    
    /**
     * These strings are both displayed in the Type column and matched when the type is changed.
     */
    private static final String PROPERTY_TYPE_STRING = "String";
    private static final String PROPERTY_TYPE_NUMBER = "Number";
    private static final String PROPERTY_TYPE_BOOLEAN = "Boolean";
    private static final String PROPERTY_TYPE_PASSWORD = "Password";
    private static final String PROPERTY_TYPE_COMBO = "Combo";
    
    private NativeAdapterDefinitionProvider provider;
    private NativeAdapterDefinitonChangeListener changeListener;
    private Project project;
    private Group comboGroup;
    private Combo defaultComboBox;
    private ComboTable comboNatTable;
    /**
     * Row of the last single-cell click, read by refreshComboTable; it starts at 0.
     */
    private int lastSelectedRow;
    
    public PropertiesNatTable(Project project, NativeAdapterDefinitionProvider provider, NativeAdapterDefinitonChangeListener changeListener, Composite parent) {
        super(project, provider, changeListener, Arrays.asList("Name", "Description", "Type", "Default Value", "Required"), parent);
        
        this.project = project;
        this.provider = provider;
        this.changeListener = changeListener;
        
        this.createUI();
        
        DataLayer bodyDataLayer = this.getBodyDataLayer();
        
        // Fixed pixel widths for the five columns, with resizing switched off below.
        bodyDataLayer.setColumnWidthByPosition(0, 170);
        bodyDataLayer.setColumnWidthByPosition(1, 300);
        bodyDataLayer.setColumnWidthByPosition(2, 75);
        bodyDataLayer.setColumnWidthByPosition(3, 150);
        bodyDataLayer.setColumnWidthByPosition(4, 75);
        
        bodyDataLayer.setColumnPositionResizable(0, false);
        bodyDataLayer.setColumnPositionResizable(1, false);
        bodyDataLayer.setColumnPositionResizable(2, false);
        bodyDataLayer.setColumnPositionResizable(3, false);
        bodyDataLayer.setColumnPositionResizable(4, false);
        
        ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
        
        bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);
        
        // Column labels select per-column configuration: required marker on the name, checkbox on
        // Required and a type dropdown on Type.
        columnLabelAccumulator.registerColumnOverrides(0, "REQUIRED");
        columnLabelAccumulator.registerColumnOverrides(4, "CHECK_BOX");
        columnLabelAccumulator.registerColumnOverrides(2, "PROPERTIES_COMBO_BOX");
    }
    
    @Override
    protected void onAdd() {
        // New rows always start as string properties.
        getBean().getProperties().add(new StringProperty());
    }

    @Override
    protected void onRemove(Property<?> object) {
        getBean().getProperties().remove(object);
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onSelected(ILayerEvent event) {
        // Only selection events refill the selection list; other layer events leave it as it is.
        if (event instanceof ISelectionEvent) {
            // The selected list is cleared and refilled from the current fully selected rows.
            selected.clear();
            ISelectionEvent rowEvent = (ISelectionEvent) event;
            
            int[] fullySelectedRowPositions = rowEvent.getSelectionLayer().getFullySelectedRowPositions();
            
            // Delete is enabled only while at least one whole row is selected.
            deleteButton.setEnabled(fullySelectedRowPositions.length > 0);
            
            for (int fullySelectedRowPosition : fullySelectedRowPositions) {
                selected.add(dataProvider.getRowObject(fullySelectedRowPosition));
            }
            
            // if only clicking anywhere
            ISelectionModel selectionModel = rowEvent.getSelectionLayer().getSelectionModel();
            // A plain click selects a single cell, which gives no full rows and one selection
            // rectangle; its y is taken as the row, so a click in the fourth row gives y = 3.
            if (fullySelectedRowPositions.length < 1 && selectionModel.getSelections().size() == 1) {
                Property<?> property = dataProvider.getRowObject(((Rectangle) selectionModel.getSelections().get(0)).y);
                selected.add(property);
                lastSelectedRow = ((Rectangle) selectionModel.getSelections().get(0)).y;
                comboTableView(property);
            }
        }
    }   
    
    @Override
    protected IRowDataProvider<Property<?>> createRowDataProvider() {
        return new PropertyRowDataProvider();
    }
    
    public void refreshComboTable() {
        // Skips an empty or null list, because there is no row to read.
        if (getBean().getProperties() != null && !getBean().getProperties().isEmpty()) {
            Property<?> property = dataProvider.getRowObject(lastSelectedRow);
            if (property instanceof EnumProperty)  comboTableView(property);
        }
    }
    
    /**
     * The old group is always removed first, so at most one combo options group is shown at a
     * time.
     */
    private void comboTableView(Property<?> property) {
        if (property instanceof EnumProperty) { 
            removeComboTable();
            createComboTable((EnumProperty) property);
        } else {
            removeComboTable(); 
        }
    }
    
    private void removeComboTable() {
        // Disposes the previous group if one was created, then asks for a new layout so the freed
        // space is reclaimed.
        if (comboGroup != null)       comboGroup.dispose();
        requestLayout();
    }
    
    private void createComboTable(EnumProperty property) {
        // The group is added directly to this composite and grabs the remaining space in both
        // directions.
        comboGroup = new Group(this, SWT.NONE);
        comboGroup.setText("Combo Options");
        comboGroup.setLayout(new GridLayout(1, false));
        GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, SWT.DEFAULT).applyTo(comboGroup);
        createDefaultValueComboBox(comboGroup, property);
        initComboTable(comboGroup, property);
    }
    
    private void createDefaultValueComboBox(Composite comboGroup, EnumProperty property) {
        Group defaultGroup = new Group(comboGroup, SWT.NONE);
        defaultGroup.setLayout(new GridLayout(2, false));
        defaultGroup.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(defaultGroup);
        
        Label defaultLabel = new Label(defaultGroup, SWT.NONE);
        defaultLabel.setText("Default Value:");
        
        // The field is replaced each time a group is built, so it always refers to the dropdown of
        // the current group.
        defaultComboBox = new Combo(defaultGroup, SWT.DROP_DOWN);
        // With no possible values the dropdown gets a fixed 100-pixel width hint and no items;
        // otherwise its items are the value names with nulls dropped.
        if (property.getPossibleValues().isEmpty()) {
            GridDataFactory.swtDefaults().hint(100, SWT.DEFAULT).applyTo(defaultComboBox);
        } else {
            GridDataFactory.swtDefaults().hint(SWT.DEFAULT, SWT.DEFAULT).applyTo(defaultComboBox);
            defaultComboBox.setItems(Arrays.asList(property.getPossibleValuesNames()).stream().filter(Objects::nonNull).collect(Collectors.toList()).toArray(new String[] {}));
        }
    }
    
    private void initComboTable(Composite comboGroup, EnumProperty property) {
        // The nested table receives this table and the default dropdown, and is kept in
        // comboNatTable so that default-value edits can update it.
        comboNatTable = new ComboTable(project, provider, changeListener, comboGroup, property, this, defaultComboBox);
        requestLayout();
    }
}
