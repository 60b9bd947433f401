package de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs;

import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.ActionTreeContentProvider;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.ActionTreeLabelProvider;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.Action;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.Messages;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Tab for configure actions. Actions are the same as State of a case, only the states were selected here.
 */
public class ActionTab {

	private HumanTask humanTask;
	private List<CaseState> caseStates;
	private List<Action> availableActions;
	private DataBindingContext dataBindingContext;
	
	private CheckboxTreeViewer actionsListViewer;
	private Text displayNameText;

	/**
	 * Constructor get all necessary data and map Action from state.
	 */
	public ActionTab(HumanTask humanTask, List<CaseState> caseStates, DataBindingContext dataBindingContext) {
		this.humanTask = humanTask;
		this.caseStates = caseStates;
		this.dataBindingContext = dataBindingContext;

		// this List contains one Action for every state: the existing Action from
		// the humanTask model if there is one, otherwise a new Action.
		availableActions = caseStates.stream().map(this::mapStateToAction).collect(Collectors.toList());
	}
	
	/**
	 * create Tab
	 * @param tabFolder
	 * @return tabContent
	 */
	public Control createActionsTabControl(CTabFolder tabFolder) {
		Composite wrapperComposite = createWrapper(tabFolder);
		// Must run before createGroupProperties, which observes and listens to actionsListViewer.
		createActionsListViewer(wrapperComposite);
		createGroupProperties(wrapperComposite);
		return wrapperComposite;
	}

	public CheckboxTreeViewer getActionsListViewer() {
		return actionsListViewer;
	}

	public Text getDisplayNameText() {
		return displayNameText;
	}

	/**
	 * Method called by Listener if an item is checked in TreeViewer.
	 * @param event
	 */
	public void actionsListViewerCheckStateListener(CheckStateChangedEvent event) {
		// For actions that already exist, the element is the very instance held in
		// humanTask.getActions(), so add and remove act on the model list itself.
		Action action = (Action) event.getElement();

		if (event.getChecked()) {
			// A new Action built in mapStateToAction enters the model only at this point, when it
			// is checked.
			humanTask.getActions().add(action);
		} else {
			humanTask.getActions().remove(action);
		}
	}

	/**
	 * Returns the first selected Action of the TreeViewer, if any.
	 */
	public Optional<Action> getListViewerSelection() {
		// Optional.of throws NullPointerException if this is called before createActionsTabControl
		// has built the viewer.
		return Optional.of(actionsListViewer)
				.map(StructuredViewer::getStructuredSelection)
				.filter(s -> !s.isEmpty())
				.map(IStructuredSelection.class::cast)
				.map(IStructuredSelection::getFirstElement)
				.map(e -> (Action) e);
	}
	
	private Composite createWrapper(CTabFolder tabFolder) {
		Composite wrapperComposite = new Composite(tabFolder, SWT.NONE);
		// Two equal-width columns: the action tree on the left and the properties group on the
		// right.
		wrapperComposite.setLayout(new GridLayout(2, true));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);
		return wrapperComposite;
	}

	private void createActionsListViewer(Composite wrapperComposite) {
		actionsListViewer = new CheckboxTreeViewer(wrapperComposite,
				SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(actionsListViewer.getControl());

		actionsListViewer.setContentProvider(new ActionTreeContentProvider());
		actionsListViewer.setLabelProvider(new ActionTreeLabelProvider(caseStates));
		actionsListViewer.setInput(availableActions);
		// Must follow setInput, because only elements that are in the input can be checked. Model
		// actions whose refId matches no state are not in the input and stay unshown.
		actionsListViewer.setCheckedElements(humanTask.getActions().toArray());
	}

	private void createGroupProperties(Composite wrapperComposite) {
		// Holds the selected Action, or null when nothing is selected.
		IObservableValue selectedAction = ViewerProperties.singleSelection().observe(actionsListViewer);

		Group groupProperties = new Group(wrapperComposite, SWT.NONE);
		groupProperties.setText(Messages.HumanTaskEditor_GroupProperties);
		groupProperties.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupProperties);

		Label displayNameLabel = new Label(groupProperties, SWT.NONE);
		displayNameLabel.setText(Messages.HumanTaskEditor_DisplayNameLabel);

		displayNameText = new Text(groupProperties, SWT.BORDER);

		// disable Text field if no selection is present.
		displayNameText.setEnabled(false);
		actionsListViewer.addSelectionChangedListener(e -> displayNameText.setEnabled(!e.getSelection().isEmpty()));

		// Typing writes into the selected Action's displayName, and changing the selection reloads
		// the field from the newly selected Action.
		bindMasterDetailTextFieldValue(displayNameText, Action.class, "displayName", selectedAction);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(displayNameText);
	}
	
	/**
	 * Maps from CaseState to Action
	 * If no matching Action is existing, a new Action is created
	 */
	private Action mapStateToAction(CaseState state) {
		// this code does checks if CaseState exist in model then return existing data,
		// otherwise map to new instance of Action
		Optional<Action> exists = humanTask.getActions().stream()
				.filter(e -> e.getRefId().equals(state.getUuid().toString())).findFirst();
		
		// If several model actions share a refId, only the first one is used.
		if (exists.isPresent()) {
			return exists.get();
		}
		
		Action action = new Action();
		action.setRefId(state.getUuid().toString());
		// A new action takes the state name as its default display name.
		action.setDisplayName(state.getName());
		return action;
	}

	/**
	 * Add binding for text field which is displayed after selection in master ListViewer
	 */
	private void bindMasterDetailTextFieldValue(Text textfield, Class<?> beanClass, String property,
			IObservableValue observableMaster) {
		// observeDetail re-targets the model value whenever the master selection changes. The
		// property name is resolved by reflection, so a misspelt name fails only at runtime.
		IObservableValue modelValue = PojoProperties.value(beanClass, property).observeDetail(observableMaster);
		IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}

}
