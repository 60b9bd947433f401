/*
 * Builds the settings tab of a human-task editor: two groups of checkboxes, each bound both ways
 * to a boolean property of the HumanTask through PojoProperties and the shared binding context.
 * Every checkbox created is also collected in buttons, in creation order, for callers of
 * getButtons. In the documents group, the add/edit and delete checkboxes are enabled only while
 * the show-documents checkbox is selected.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs;

import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class SettingsTab {

	private HumanTask humanTask;
	private DataBindingContext dataBindingContext;
	/**
	 * Filled by createCheckboxButton; empty until createRestrictionsTabControl has run, then seven
	 * entries with the four advanced ones first.
	 */
	private List<Button> buttons;

	public SettingsTab(HumanTask humanTask, DataBindingContext dataBindingContext) {
		this.humanTask = humanTask;
		this.dataBindingContext = dataBindingContext;
		this.buttons = new ArrayList<>();
	}

	public Control createRestrictionsTabControl(CTabFolder tabFolder) {
		Composite wrapperComposite = new Composite(tabFolder, SWT.NONE);
		wrapperComposite.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);
		createAdvancedConfiguration(wrapperComposite);
		createDocumentsConfiguration(wrapperComposite);
		return wrapperComposite;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	private void createAdvancedConfiguration(Composite wrapperComposite) {
		Group group = new Group(wrapperComposite, SWT.NONE);
		group.setText(Messages.HumanTaskEditor_LabelAdvanced);
		group.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

		// Each string is a bean property name looked up reflectively on HumanTask, so it must
		// match that class's getter and setter exactly.
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableDeclinationCheckbox, "decliningAllowed");
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableForwardingCheckbox, "forwardingAllowed");
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableResubmissionCheckbox, "resubmissionAllowed");
		createCheckboxButton(group, Messages.HumanTaskEditor_EnableAccessViaApiCheckbox, "external");
	}

	private void createDocumentsConfiguration(Composite wrapperComposite) {
		Group documentsGroup = new Group(wrapperComposite, SWT.NONE);
		documentsGroup.setText(Messages.HumanTaskEditor_DocumentsGroup);
		documentsGroup.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(documentsGroup);

		Button showDocuments = createCheckboxButton(documentsGroup, Messages.HumanTaskEditor_ShowDocuments,
				"showDocuments");
		Button addOrEditDocumentsAllowed = createCheckboxButton(documentsGroup,
				Messages.HumanTaskEditor_AddOrEditDocumentsAllowed, "addOrEditDocumentsAllowed");
		Button deleteDocumentsAllowed = createCheckboxButton(documentsGroup,
				Messages.HumanTaskEditor_DeleteDocumentsAllowed, "deleteDocumentsAllowed");

		// Controls enablement only: unchecking show documents disables the other two checkboxes
		// but leaves their stored values unchanged.
		bindCheckboxValue(showDocuments, addOrEditDocumentsAllowed, deleteDocumentsAllowed);
	}

	private Button createCheckboxButton(Group group, String text, String property) {
		Button checkbox = new Button(group, SWT.CHECK);
		// The group has two columns, so spanning both puts each checkbox on its own row.
		GridDataFactory.defaultsFor(checkbox).span(2, 1).applyTo(checkbox);
		checkbox.setText(text);
		bindCheckboxValue(checkbox, HumanTask.class, property, humanTask);
		this.buttons.add(checkbox);
		return checkbox;
	}

	private void bindCheckboxValue(Button checkBox, Class<?> beanClass, String property, Object objectToObserve) {
		IObservableValue modelValue = PojoProperties.value(beanClass, property).observe(objectToObserve);
		IObservableValue widgetValue = WidgetProperties.selection().observe(checkBox);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}

	// Binds the enablement of each given checkbox to the selection of checkBox
	private void bindCheckboxValue(Button checkBox, Button... checkBoxesToEnable) {
		for (Button checkbox : checkBoxesToEnable) {
			IObservableValue selection = WidgetProperties.selection().observe(checkBox);
			IObservableValue enablement = WidgetProperties.enabled().observe(checkbox);
			// Enablement is the target and selection the model, so on binding the enablement is
			// set from the current selection and then follows it.
			dataBindingContext.bindValue(enablement, selection);
		}
	}

}
