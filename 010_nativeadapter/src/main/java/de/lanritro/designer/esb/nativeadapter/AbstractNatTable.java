/*
 * Composite base for the native adapter editors: a row of add and remove buttons above an editable
 * NatTable whose rows come from a subclass's row data provider. A subclass sets its own fields and
 * then calls createUI, which builds the buttons, asks createRowDataProvider for the data, and
 * wires up the grid, the styles and the edit configuration. Table selection events fill the
 * selected set and enable or disable the remove button. The add and remove buttons call the
 * subclass hooks, redraw the table and then notify the change listener. The project and definition
 * supplier are only held and passed on through protected accessors.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.HashSet;
import java.util.List;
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
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractNatTable<T> extends Composite {
	@FunctionalInterface
	public static interface NativeAdapterDefinitonChangeListener {
		void onChange();
	}

	@FunctionalInterface
	public static interface NativeAdapterDefinitionProvider extends Supplier<NativeAdapterDefinition> {
	}

	/**
	 * Row objects of the fully selected rows. Each selection event rebuilds this set, and equal row
	 * objects collapse into one entry.
	 */
	protected Set<T> selected = new HashSet<T>();
	/**
	 * Read on each getBean call, so callers get whatever definition the supplier returns at that
	 * moment.
	 */
	private final NativeAdapterDefinitionProvider provider;
	protected Button deleteButton;
	private NatTable natTable;
	private final Project project;
	private final NativeAdapterDefinitonChangeListener changeListener;
	protected IRowDataProvider<T> dataProvider;
	private final List<String> properties;

	public AbstractNatTable(Project project, NativeAdapterDefinitionProvider provider,
			NativeAdapterDefinitonChangeListener changeListener, List<String> properties, Composite parent) {
		super(parent, SWT.NONE);
		this.project = project;
		this.provider = provider;
		this.changeListener = changeListener;
		this.properties = properties;
	}

	/**
	 * Must run once, after the subclass fields read by createRowDataProvider are set; natTable,
	 * dataProvider and deleteButton stay null until then, so refresh and getBodyDataLayer fail
	 * before it.
	 */
	protected void createUI() {
		setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

		Composite buttonContainer = new Composite(this, SWT.NONE);
		buttonContainer.setLayout(new GridLayout(3, false));
		buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		createButton(buttonContainer, Icons.ADD_ROW.getImage(), Messages.ADD, this::onAdd);
		// Starts disabled because nothing is selected yet; onSelected enables it once at least one
		// row is fully selected.
		deleteButton = createButton(buttonContainer, Icons.REMOVE_ROW.getImage(), Messages.REMOVE, this::onRemove);
		deleteButton.setEnabled(false);

		dataProvider = createRowDataProvider();

		// The header shows one label per entry of properties, in list order.
		DefaultGridLayer gridLayer = new DefaultGridLayer(dataProvider,
				new DefaultColumnHeaderDataProvider(properties.toArray(new String[] {})));
		// Auto-configuration is off, so the configurations added below take effect only through
		// the configure call that follows.
		natTable = new NatTable(this, gridLayer, false);

		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
		AlwaysEditableNatTableConfiguration editableNatTable = new AlwaysEditableNatTableConfiguration(project);
		natTable.addConfiguration(editableNatTable);

		natTable.configure();

		natTable.addLayerListener(this::onSelected);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);
	}

	public void refresh() {
		natTable.refresh();
	}

	protected Project getProject() {
		return project;
	}

	protected NativeAdapterDefinition getBean() {
		return provider.get();
	}

	protected void onChange() {
		changeListener.onChange();
	}

	/**
	 * The casts hold because createUI builds a DefaultGridLayer over a DataLayer body; subclasses
	 * use this to set column widths and label accumulators.
	 */
	protected DataLayer getBodyDataLayer() {
		return (DataLayer) ((DefaultGridLayer) natTable.getLayer()).getBodyDataLayer();
	}

	/**
	 * Only selection events empty and refill the selection and update the remove button; other layer
	 * events leave them as they are.
	 */
	protected void onSelected(ILayerEvent event) {
		if (event instanceof ISelectionEvent) {
			selected.clear();
			ISelectionEvent rowEvent = (ISelectionEvent) event;
			final int[] fullySelectedRowPositions = rowEvent.getSelectionLayer().getFullySelectedRowPositions();
			// Selected cells that cover no whole row yield no positions, so removal stays
			// disabled.
			deleteButton.setEnabled(fullySelectedRowPositions.length > 0);
			for (int fullySelectedRowPosition : fullySelectedRowPositions) {
				T rowObject = dataProvider.getRowObject(fullySelectedRowPosition);
				selected.add(rowObject);
			}
		}
	}

	private void onAdd(SelectionEvent e) {
		onAdd();
		natTable.refresh();
		onChange();
	}

	private void onRemove(SelectionEvent e) {
		// Each stored row object goes to the subclass hook, and the set is then emptied so a
		// second click does not pass the same rows again.
		selected.forEach(this::onRemove);
		selected.clear();
		natTable.refresh();
		onChange();
	}

	protected abstract void onAdd();

	protected abstract void onRemove(T object);

	protected abstract void onRefresh();

	protected abstract IRowDataProvider<T> createRowDataProvider();

	protected Button createButton(Composite parent, Image image, String toolTip,
			Consumer<SelectionEvent> clickHandler) {
		Button button = createButton(parent, clickHandler);
		button.setImage(image);
		button.setToolTipText(toolTip);
		return button;
	}

	protected Button createButton(Composite parent, Consumer<SelectionEvent> clickHandler) {
		Button button = new Button(parent, SWT.NONE);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		button.addSelectionListener(new DelegateSelectionListener(clickHandler));
		return button;
	}
}
