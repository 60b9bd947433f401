/*
 * Shows the adapter bean's operations as an editable two-column table of name and process, backed
 * directly by the bean's operation list through an inner row data provider. Reads, cell edits,
 * adds and removals all go through getBean().getOperations(), so the list is changed in place and
 * the table only mirrors it. A cell edit that really changes a value calls onChange before the
 * setter runs. reloadOperationsComboBoxes rebuilds the set of valid process paths from a project,
 * clears every operation process not in that set, then relayouts and reports the change.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.Operation;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.swt.widgets.Composite;

public class OperationsNatTable extends AbstractNatTable<Operation> {
    
    /**
     * Maps table rows one to one onto list indexes of the bean's operations, so row 2 is
     * getOperations().get(2).
     */
    class OperationsRowDataProvider implements IRowDataProvider<Operation> {

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getDataValue(int column, int row) {
            Operation operation = getRowObject(row);
            
            // Only column 0 is the name; every other column index is treated as the process, which
            // matches the column count of 2.
            if (column == 0) {
                return operation.getName();
            } else {
                return operation.getProcess();
            }
        }

        @Override
        public int getRowCount() {
            return getBean().getOperations().size();
        }

        @Override
        public void setDataValue(int column, int row, Object cellContent) {
            Operation operation = getRowObject(row);
            
            if (column == 0) {
                // An unchanged value skips both onChange and the setter; cellContent must be
                // non-null here because equals is called on it.
                if (!cellContent.equals(operation.getName())) {
                    onChange();
                    operation.setName((String) cellContent);
                }
            } else {
                if (!cellContent.equals(operation.getProcess())) {
                    onChange();
                    operation.setProcess((String) cellContent);
                }
            }
        }

        @Override
        public Operation getRowObject(int rowIndex) {
            return getBean().getOperations().get(rowIndex);
        }

        @Override
        public int indexOfRowObject(Operation rowObject) {
            // indexOf compares with equals and returns -1 when the operation is not in the list.
            return getBean().getOperations().indexOf(rowObject);
        }
    }
    
    private Composite parent;
    
    public OperationsNatTable(Project project, NativeAdapterDefinitionProvider provider, NativeAdapterDefinitonChangeListener changeListener, Composite parent) {
        super(project, provider, changeListener, Arrays.asList("Name", "Process"), parent);
        
        this.createUI();
        this.parent = parent;
        
        DataLayer bodyDataLayer = this.getBodyDataLayer();
        
        // Fixed pixel widths of 254 and 445 for the two columns, and resizing is switched off
        // below so they stay that way.
        bodyDataLayer.setColumnWidthByPosition(0, 254);
        bodyDataLayer.setColumnWidthByPosition(1, 445);
        
        bodyDataLayer.setColumnPositionResizable(0, false);
        bodyDataLayer.setColumnPositionResizable(1, false);
        
        ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
        
        bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);
        
        // These labels let column-specific configurations choose editor and style: the name column
        // gets REQUIRED and the process column gets OPERATIONS_COMBO_BOX.
        columnLabelAccumulator.registerColumnOverrides(0, "REQUIRED");
        columnLabelAccumulator.registerColumnOverrides(1, "OPERATIONS_COMBO_BOX");
    }
    
    @Override
    protected void onAdd() {
        // A new operation with default fields is appended, so it becomes the last row.
        getBean().getOperations().add(new Operation());
    }

    @Override
    protected void onRemove(Operation object) {
        getBean().getOperations().remove(object);
    }

    @Override
    protected void onRefresh() {
        // Relayouts the parent first, then signals the change.
        parent.layout();
        onChange();
    }

    @Override
    protected IRowDataProvider<Operation> createRowDataProvider() {
        return new OperationsRowDataProvider();
    }
    
    public void reloadOperationsComboBoxes(Project changedProject) {
        // Keeps only paths whose parent type does not support virtual paths, that lie under the
        // project's Operations directory and are processes, as project path strings.
        List<String> processes = changedProject.getAllFilesAndEmptyDirectories().stream().
                filter(p -> !p.getParent().getFileType().supportsVirtualPath()).
                filter(p -> p.startsWith(new RepositoryPath(changedProject.getRepository(), changedProject.getName(), true, "Operations"))).
                filter(p -> p.getFileType().isProcess()).map(RepositoryPath::toProjectPathString).collect(Collectors.toList());
        
        boolean changes = false;
        for (Operation operation : getBean().getOperations()) {
            // For example, an operation whose process file was deleted or moved out of Operations
            // no longer matches any string, so its process is set to null.
            if (!processes.contains(operation.getProcess())) {
                operation.setProcess(null);
                changes = true;
            }
        }
        
        // Refresh and focus only happen when at least one process was cleared.
        if (changes) {
            onRefresh();
            parent.setFocus();
        }
    }
}
