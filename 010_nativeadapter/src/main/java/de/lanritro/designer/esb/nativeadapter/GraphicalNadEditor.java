/*
 * Provides the design page for a native adapter definition: a scrollable form whose top group
 * binds text boxes to the definition's header properties, followed by tabs for operations,
 * parameters and icons. All three tabs share the same bean supplier and markDirty callback. From
 * init until dispose the editor listens to the project repository and pushes updated projects into
 * the icon and operation combo boxes on the UI thread. isContentValid runs a chain of checks that
 * stops at the first failure and reports it in a dialog, and each save reloads the adapter
 * repository.
 */
package de.lanritro.designer.esb.nativeadapter;

import com.google.common.base.Strings;

import de.lanritro.designer.esb.nativeadapter.validator.NoEmptyStringValidator;
import de.lanritro.designer.esb.nativeadapter.validator.PackageNameValidator;
import de.lanritro.x4.server.shared.adapters.beans.EnumProperty;
import de.lanritro.x4.server.shared.adapters.beans.EnumPropertyValue;
import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.adapters.beans.Operation;
import de.lanritro.x4.server.shared.adapters.beans.Property;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectRepositoryListener;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

public class GraphicalNadEditor extends VisualBeanEditor<NativeAdapterDefinition> implements ProjectRepositoryListener {
	/**
	 * Holds the header label and text box pairs; initAdapterGroup empties and refills it.
	 */
	private Group adapterGroup;

	/**
	 * Project of the edited file, replaced by projectsUpdated and updateProjectFromRepository so
	 * that later lookups see current repository contents.
	 */
	private Project project;

	private OperationsNatTable operationsNatTable;

	private PropertiesNatTable propertiesNatTable;

	private IconsTab iconsTab;

	/**
	 * Tab composite that hosts the icons tab, kept so refreshIconsTab can build a new IconsTab in
	 * the same place.
	 */
	Composite adapterIcons;

	/**
	 * Most recently scheduled reload job, kept only so dispose can cancel it; earlier jobs are not
	 * tracked.
	 */
	private UIJob job;


	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		super.init(site, input);
		// The input must be a BeanEditorInput; any other input type fails this cast with a
		// ClassCastException.
		this.project = ((BeanEditorInput<NativeAdapterDefinition>) input).getRepositoryFile().getProject();
		// Paired with removeListener in dispose; without that removal the repository would keep
		// calling back into a closed editor.
		ProjectRepository.INSTANCE.addListener(this);
	}

	public void afterSave() {
		super.afterSave();
		// Runs after the base class has finished its own save handling.
		AdapterRepository.INSTANCE.reload();
	}

	@Override
	public void createPartControl(final Composite parent) {
		super.createPartControl(parent);
		// Because expand is set in both directions, the content fills the view. Scroll bars appear
		// only once the view is smaller than the minimum size set below.
		var sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		var composite = new Composite(sc, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(false, true).applyTo(composite);
		sc.setContent(composite);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		sc.setMinWidth(666);
		sc.setMinHeight(444);

		this.adapterGroup = new Group(composite, SWT.NONE);
		adapterGroup.setText("Adapter");
		adapterGroup.setLayout(new GridLayout(8, false));
		GridDataFactory.fillDefaults().grab(false, false).applyTo(adapterGroup);
		// Called only after the group's eight-column grid is set, because the column spans used
		// there depend on it.
		this.initAdapterGroup();


		CTabFolder tabFolder = new CTabFolder(composite, SWT.FLAT | SWT.BORDER);
		tabFolder.setLayout(new GridLayout(2, false));
		Color activeTabColor = Display.getCurrent().getSystemColor(35);
		tabFolder.setSelectionBackground(activeTabColor);

		// The tab folder grabs vertical space and takes a preferred width hint, leaving the height
		// to the layout.
		GridDataFactory.fillDefaults().grab(false, true).hint(1400, -1).applyTo(tabFolder);

		//add operations
		var operationsTab = createTabItem("Operations", tabFolder);
		// Tabs receive the bean through getBean rather than a fixed reference, and call markDirty
		// whenever the user edits them.
		this.operationsNatTable = new OperationsNatTable(project, this::getBean, this::markDirty, operationsTab);

		//add parameters
		var propertiesTab = createTabItem("Parameters", tabFolder);
		this.propertiesNatTable = new PropertiesNatTable(project, this::getBean, this::markDirty, propertiesTab);

		//add icons
		this.adapterIcons = createTabItem("Icons", tabFolder);
		// The icons tab also uses this editor's binding context, so its combo bindings sit beside
		// the header text box bindings.
		this.iconsTab = new IconsTab(project, this::getBean, this::markDirty, this.getDataBindingContext(), adapterIcons);



		// Index 0 is the Operations tab, the first one created.
		tabFolder.setSelection(0);
	}


	@Override
	public void projectsUpdated(List<Project> repositoryProjects) {
		// Matches by project id; when there is no match, the editor keeps its old project and
		// nothing is reloaded.
		Optional<Project> op = repositoryProjects.stream().filter(e -> e.getProjectId().equals(project.getProjectId())).findAny();

		if (op.isPresent()) {
			Project project = op.get();
			this.project = project;

			// SWT widgets may only be touched on the UI thread, so the combo reload runs in a
			// UIJob instead of directly in this callback.
			job = new UIJob("update operations and icons") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Uses the captured local project, which is the same one just stored in the
					// field.
					iconsTab.reloadIconsComboBoxes(project);
					operationsNatTable.reloadOperationsComboBoxes(project);
					return Status.OK_STATUS;
				}

			};
			job.schedule();

		}

	}


	@Override
	public void dispose() {
		super.dispose();

		// The job field stays null until the first matching repository update, hence the check.
		if (job != null) {
			job.cancel();
		}

		ProjectRepository.INSTANCE.removeListener(this);
	}


	/**
	 * Creates a tab whose control is a one-column composite and returns that composite for the
	 * caller to fill.
	 */
	private Composite createTabItem(String tabName, CTabFolder tabFolder) {
		CTabItem operationsTabItem = new CTabItem(tabFolder, SWT.NONE);
		operationsTabItem.setText(tabName);
		var composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		operationsTabItem.setControl(composite);
		return composite;
	}


	private void initAdapterGroup() {
		// Disposes any existing children first, so a second call from refreshUI replaces the
		// fields instead of appending a second set.
		Arrays.asList(this.adapterGroup.getChildren()).forEach(Widget::dispose);
		IValidator<?> notEmpty = new NoEmptyStringValidator();

		// Spans fill the eight columns row by row: Name 1+3, Version 1+1 and Category 1+1 make 8;
		// Package 1+5 and License Key 1+1 make 8; Description 1+7 makes 8.
		this.createTextBox(adapterGroup, "Name", "name", notEmpty, 1, 3);
		this.createTextBox(adapterGroup, "Version", "version", notEmpty);
		this.createTextBox(adapterGroup, "Category", "category", notEmpty);
		this.createTextBox(adapterGroup, "Package", "packageName", new PackageNameValidator(), 1, 5);
		// License Key is the only field bound without a validator, so it may stay empty.
		this.createTextBox(adapterGroup, "License Key", "licenseKey");
		this.createTextBox(adapterGroup, "Description", "description", notEmpty, 1, 7);

		adapterGroup.layout();
	}


	private void createTextBox(Composite parent, String description, String property) {
		this.createTextBox(parent, description, property, null);
	}


	private void createTextBox(Composite parent, String description, String property, IValidator<?> validator) {
		this.createTextBox(parent, description, property, validator, 1, 1);
	}


	/**
	 * Spans count columns of the parent's GridLayout; the label sits at the start, while the text
	 * box fills and grabs any spare width.
	 */
	private void createTextBox(Composite parent, String description, String property, IValidator<?> validator, int descHorSpan, int valueHorSpan) {
		Label propertyLabel = new Label(parent, SWT.NONE);
		propertyLabel.setText(description);
		GridData labelLd = new GridData(SWT.BEGINNING);
		labelLd.horizontalSpan = descHorSpan;
		propertyLabel.setLayoutData(labelLd);

		Text textBox = new Text(parent, SWT.BORDER);
		GridData ld = new GridData(GridData.FILL_HORIZONTAL);
		ld.horizontalSpan = valueHorSpan;
		ld.grabExcessHorizontalSpace = true;
		textBox.setLayoutData(ld);

		this.bindValue(textBox, property, validator);
	}


	/**
	 * The property name must match a getter and setter on NativeAdapterDefinition. The text is
	 * observed on focus out, so the bean changes when the box loses focus, not on every keystroke.
	 */
	private void bindValue(Text textBox, String property, IValidator<?> validator) {
		NativeAdapterDefinition beanToEdit = this.getBean();
		IObservableValue modelValue = PojoProperties.value(NativeAdapterDefinition.class, property).observe(beanToEdit);
		IObservableValue widgetValue = WidgetProperties.text(SWT.FocusOut).observe(textBox);

		Binding binding;
		// Without a validator, default strategies are used. With one, the validator checks the
		// target-to-model update after conversion, and a decoration at the top left of the box
		// shows its status.
		if (validator == null) {
			binding = this.getDataBindingContext().bindValue(widgetValue, modelValue);
		} else {
			UpdateValueStrategy updateStrategy = new UpdateValueStrategy();
			binding = this.getDataBindingContext().bindValue(widgetValue, modelValue, updateStrategy, null);
			updateStrategy.setAfterConvertValidator(validator);
			ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEFT);
		}

		// Any change of the bound bean property marks the editor dirty.
		binding.getModel().addChangeListener((ChangeEvent event) -> this.markDirty());
	}


	/**
	 * Tables refresh in place, while the icons tab and the header group are rebuilt so that their
	 * bindings point at whatever getBean returns now.
	 */
	protected void refreshUI() {
		this.operationsNatTable.refresh();
		this.propertiesNatTable.refresh();
		this.propertiesNatTable.refreshComboTable();
		this.refreshIconsTab();
		this.initAdapterGroup();
	}


	protected boolean isContentValid() {
		// The && chain stops at the first failing check, so each call shows at most one dialog and
		// skips the later checks.
		return this.validateOperations() && this.validateProperties() && this.validateComboValues() && this.validateComboDefaultValue();
	}


	private boolean validateOperations() {
		// Empty operations are reported first; otherwise an operation with no process would also
		// appear in the missing-process list below.
		if (this.hasEmptyOperation()) {
			showMessage("Empty Operation", "Name and Process are required for each operation.");
			return false;
		}

		// This lookup refreshes the project from the repository first, so a process deleted since
		// the editor opened is caught here.
		List<Operation> missingProcessOps = this.getMissingProcessOperations();
		if (!missingProcessOps.isEmpty()) {
			String msg = this.createMissingProcessesMessage(missingProcessOps);
			showMessage("Removed processes", msg);
			return false;
		}
		return true;
	}


	private boolean validateProperties() {
		if (this.hasEmptyProperty()) {
			showMessage("Empty Parameter", "Name is required for each parameter.");
			return false;
		}
		return true;
	}


	private boolean validateComboValues() {
		if (this.hasEmptyComboValues()) {
			showMessage("Empty Combo Values", "Name and Value are required for each row.");
			return false;
		}
		return true;
	}


	private boolean validateComboDefaultValue() {
		if (this.hasInvalidComboDefaultValue()) {
			showMessage("Invalid Default Value", "When setting the default value in the parameter table by hand, it has to already exist in the Combo Table. \nIt can also be set over the combo box in the combo table below.");
			return false;
		}
		return true;
	}


	private String createMissingProcessesMessage(List<Operation> missingProcessOps) {
		// Produces one line per missing operation; for example, two operations give two lines
		// joined by a single newline, with no trailing newline.
		return missingProcessOps.stream().map(this::createMissingProcessMessage).collect(Collectors.joining("\n"));
	}


	private String createMissingProcessMessage(Operation operation) {
		return new StringBuilder("The selected process '").append(operation.getProcess()).append("' for the operation '").append(operation.getName())
				.append("' doesn't exist.")
				.toString();
	}


	private boolean hasEmptyOperation() {
		return this.getBean().getOperations().stream().anyMatch(this::isEmptyOperation);
	}


	private boolean hasEmptyProperty() {
		return this.getBean().getProperties().stream().anyMatch(this::isEmptyProperty);
	}


	private boolean hasEmptyComboValues() {
		return this.getBean().getProperties().stream().anyMatch(this::isEmptyComboValues);
	}


	private boolean hasInvalidComboDefaultValue() {
		return this.getBean().getProperties().stream().anyMatch(this::isInvalidComboDefaultValue);
	}


	private boolean isEmptyOperation(Operation operation) {
		// Only null or zero-length counts as empty here, so a name made of spaces passes, unlike
		// the trimmed check used for combo rows.
		return Strings.isNullOrEmpty(operation.getName()) || Strings.isNullOrEmpty(operation.getProcess());
	}


	private boolean isEmptyProperty(Property<?> property) {
		return Strings.isNullOrEmpty(property.getName());
	}


	/**
	 * Only enum properties have combo rows, and any other property passes. A single row whose name
	 * or value is null or blank after trimming is enough to fail.
	 */
	private boolean isEmptyComboValues(Property<?> property) {
		if (property instanceof EnumProperty) {
			for (EnumPropertyValue value : ((EnumProperty) property).getPossibleValues()) {
				if (value.getName() == null || value.getName().trim().isEmpty() || value.getValue() == null || value.getValue().trim().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * A blank default is allowed. Otherwise the default's string form must equal,
	 * case-sensitively, the name (not the value) of a possible value: with names A and B, a
	 * default of B passes and b fails.
	 */
	private boolean isInvalidComboDefaultValue(Property<?> property) {
		if (property instanceof EnumProperty) {
			EnumProperty prop = (EnumProperty) property;
			if (prop.getDefaultValue().trim().isEmpty()) {
				return false;
			}
			for (EnumPropertyValue value : prop.getPossibleValues()) {
				if (value.getName().contentEquals(prop.getDefaultValueAsString())) {
					return false;
				}
			}

			return true;
		}
		return false;
	}


	/**
	 * An operation counts as missing when its process string is not exactly one of the paths
	 * found, so both must use the same project path format.
	 */
	private List<Operation> getMissingProcessOperations() {
		List<String> existingProcesses = this.getUpdatedListOfProcesses();

		return this.getBean().getOperations().stream().filter(op -> !existingProcesses.contains(op.getProcess())).collect(Collectors.toList());
	}


	/**
	 * Collects, as project path strings, the process files under the project's Operations folder,
	 * skipping entries whose parent's type supports virtual paths.
	 */
	private List<String> getUpdatedListOfProcesses() {
		this.updateProjectFromRepository();
		final RepositoryPath repositoryPath = new RepositoryPath(project.getRepository(), project.getName(), true, new String[] { "Operations" });

		return this.project.getAllFilesAndEmptyDirectories().stream()
				.filter(e -> !e.getParent().getFileType().supportsVirtualPath())
				.filter(path -> path.startsWith(repositoryPath))
				.filter(e -> e.getFileType().isProcess())
				.map(RepositoryPath::toProjectPathString)
				.collect(Collectors.toList());
	}


	/**
	 * Looks the project up by name, unlike projectsUpdated, which matches by id; if no project is
	 * found, the current one stays.
	 */
	private void updateProjectFromRepository() {
		Optional<Project> opProject = ProjectRepository.INSTANCE.getProjectByName(this.project.getName());

		if (opProject.isPresent()) {
			this.project = opProject.get();
		}
	}


	private void showMessage(String title, String msg) {
		DialogFactory.openInformation(FrontEnd.getDefault().getActiveWorkbenchShell(), title, msg);
	}


	/**
	 * An IconsTab keeps the bean it was built with, so the old tab is disposed and a new one is
	 * built in the same composite; layout then places it.
	 */
	private void refreshIconsTab() {
		this.iconsTab.dispose();
		this.iconsTab = new IconsTab(this.project, this::getBean, this::markDirty, this.getDataBindingContext(), adapterIcons);
		this.adapterIcons.layout();
	}

}
