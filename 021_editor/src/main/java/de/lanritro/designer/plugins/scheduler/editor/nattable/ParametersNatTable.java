package de.lanritro.designer.plugins.scheduler.editor.nattable;

import de.lanritro.designer.plugins.scheduler.editor.img.Icons;
import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.Parameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Displays the parameters of an execution bean in an editable NatTable
 *
 */
public class ParametersNatTable extends Composite {

	private final ExecutionBase selectedExecution;
	private final ExecutionDefinitonChangeListener changeListener;
	private NatTable natTable;
	protected Button deleteButton;

	@FunctionalInterface
	public interface ExecutionDefinitionProvider extends Supplier<ExecutionBase> {
	}

	@FunctionalInterface
	public interface ExecutionDefinitonChangeListener {
		public void onChange();
	}

	class ExecutionParametersRowDataProvider implements IRowDataProvider<Parameter> {

		@Override
		public int getColumnCount() {
			// Column 0 is the key, and any other index is read and written as the value.
			return 2;
		}

		@Override
		public Object getDataValue(int columnIndex, int rowIndex) {
			var parameter = getRowObject(rowIndex);
			if (columnIndex == 0)
				return parameter.getKey();
			else
				return parameter.getValue();
		}

		@Override
		public int getRowCount() {
			// A null parameter list counts as zero rows, so getRowObject is never asked for a row.
			var list = getBean().getParameterList();

			if (list == null) {
				return 0;
			}
			return getBean().getParameterList().size();
		}

		@Override
		public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
			// newValue must not be null, because equals is called on it. The listener is notified
			// only when the text really differs, and before the setter runs.
			var parameter = getRowObject(rowIndex);
			if (columnIndex == 0) {
				if (!newValue.equals(parameter.getKey())) {
					onChange();
					parameter.setKey((String) newValue);
				}
			} else {
				if (!newValue.equals(parameter.getValue())) {
					onChange();
					parameter.setValue((String) newValue);
				}
			}
		}

		@Override
		public Parameter getRowObject(int rowIndex) {
			return getBean().getParameterList().get(rowIndex);
		}

		@Override
		public int indexOfRowObject(Parameter rowObject) {
			return getBean().getParameterList().indexOf(rowObject);
		}
	}

	/**
	 * Holds the rows fully selected at the last selection event. Lookup and duplicates follow
	 * Parameter's equals/hashCode.
	 */
	protected Set<Parameter> selected = new HashSet<>();
	protected IRowDataProvider<Parameter> dataProvider;

	/**
	 * @param selectedExecution
	 *            The bean to view/edit
	 * @param changeListener
	 *            Notification listener, when the bean has changed in any way
	 * @param parent
	 */
	public ParametersNatTable(ExecutionBase selectedExecution, ExecutionDefinitonChangeListener changeListener,
			Composite parent) {
		super(parent, SWT.NONE);

		setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
		this.selectedExecution = selectedExecution;
		this.changeListener = changeListener;

		// This must run before getBodyDataLayer, which reads the NatTable created here.
		createUI();

		var bodyDataLayer = getBodyDataLayer();
		// Each column starts at half the table width, e.g. 200 px each in a 400 px table.
		bodyDataLayer.setColumnWidthPercentageByPosition(0, 50);
		bodyDataLayer.setColumnWidthPercentageByPosition(1, 50);

		bodyDataLayer.setColumnPositionResizable(0, true);
		bodyDataLayer.setColumnPositionResizable(1, true);

		ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyDataLayer);
		bodyDataLayer.setConfigLabelAccumulator(columnLabelAccumulator);
	}

	/**
	 * Reusable factory method for a data provider for the bean's parameters.
	 * Override, if you want to set data in another way
	 * 
	 * @return The dataProvider
	 */
	protected IRowDataProvider<Parameter> createRowDataProvider() {
		// Called from createUI during construction, so an override runs before the subclass's own
		// fields are initialized.
		return new ExecutionParametersRowDataProvider();
	}

	/**
	 * Creates the add/remove buttons and the parameter table
	 */
	protected void createUI() {

		Composite buttonContainer = new Composite(this, SWT.NONE);
		buttonContainer.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(buttonContainer);
		createButton(buttonContainer, Icons.ADD_ROW.getImage(), Messages.add, this::onAdd, true);
		deleteButton = createButton(buttonContainer, Icons.REMOVE_ROW.getImage(), Messages.remove, this::onRemove,
				false);

		dataProvider = createRowDataProvider();
		String[] columnsLabels = {Messages.key,Messages.value};
		DefaultGridLayer gridLayer = new DefaultGridLayer(dataProvider, new DefaultColumnHeaderDataProvider(columnsLabels));
		// Auto-configuration is off, so the configurations added below take effect only through
		// the configure() call after them.
		natTable = new NatTable(this, gridLayer, false);
		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());		
		var editableNatTable = new AlwaysEditableNatTableConfiguration();
		natTable.addConfiguration(editableNatTable);
		natTable.configure();
		// Fires for every layer event, not just selection events.
		natTable.addLayerListener(this::onSelected);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);
	}

	protected void onChange() {
		changeListener.onChange();
	}

	/**
	 * Mark the fully selected parameters and enable the delete button if any
	 * 
	 * @param event
	 */
	protected void onSelected(ILayerEvent event) {
		// Only selection events refill the set, so a refresh, resize or scroll keeps the marked rows.
		if (event instanceof ISelectionEvent) {
			selected.clear();
			var rowEvent = (ISelectionEvent) event;
			var fullySelectedRowPositions = rowEvent.getSelectionLayer().getFullySelectedRowPositions();
			deleteButton.setEnabled(fullySelectedRowPositions.length > 0);
			for (int fullySelectedRowPosition : fullySelectedRowPositions) {
				// Row positions are used as list indices, which holds only while no layer reorders
				// or hides rows.
				selected.add(dataProvider.getRowObject(fullySelectedRowPosition));
			}
		}

	}

	/**
	 * Creates a button with image, tooltip and enabled state
	 * 
	 * @param parent
	 * @param image
	 * @param toolTip
	 * @param clickHandler
	 * @param isEnabled
	 * @return Configured button
	 */
	protected Button createButton(Composite parent, Image image, String toolTip,
			Consumer<SelectionEvent> clickHandler, boolean isEnabled) {
		var button = createButton(parent, clickHandler);
		button.setImage(image);
		button.setToolTipText(toolTip);
		button.setEnabled(isEnabled);
		return button;
	}

	/**
	 * Creates a button that delegates clicks to the given handler
	 * 
	 * @param parent
	 * @param clickHandler
	 * @return The new button
	 */
	protected Button createButton(Composite parent, Consumer<SelectionEvent> clickHandler) {
		Button button = new Button(parent, SWT.NONE);
		button.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		button.addSelectionListener(new DelegateSelectionListener(clickHandler));
		return button;
	}

	/**
	 * Create a new Parameter
	 * 
	 * @param e
	 */
	private void onAdd(SelectionEvent e) {

		// The list is created on the first add, because the bean may hold none.
		if (getBean().getParameterList() == null) {
			getBean().setParameterList(new ArrayList<Parameter>());
		}
		getBean().getParameterList().add(new Parameter());
		natTable.refresh();
		onChange();
	}

	/**
	 * Delete selected parameters
	 * 
	 * @param e
	 */
	private void onRemove(SelectionEvent e) {
		// List.remove(Object) drops the first equal entry for each selected parameter.
		selected.forEach(this::onRemove);
		// Cleared so that a second click does not try to remove the same parameters again.
		selected.clear();
		natTable.refresh();
		onChange();
	}

	private void onRemove(Parameter p) {
		getBean().getParameterList().remove(p);
	}

	/**
	 * @return The DataLayer where the bean is held
	 */
	protected DataLayer getBodyDataLayer() {
		// These casts rely on the layer stack built in createUI.
		return (DataLayer) ((DefaultGridLayer) natTable.getLayer()).getBodyDataLayer();
	}

	/**
	 * @return The bean
	 */
	protected ExecutionBase getBean() {
		return selectedExecution;
	}

}
