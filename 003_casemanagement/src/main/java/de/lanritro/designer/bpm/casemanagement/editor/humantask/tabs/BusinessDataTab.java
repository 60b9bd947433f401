/*
 * Builds the business-data tab of a human-task editor. It merges the case's category, group and
 * feature tree into the task's own tree of task entries. It then shows that tree in a checkbox
 * tree, together with a key-identifier combo and a properties panel for the selected node. The
 * constructor does the merge and writes the result back into the task, so it must run before
 * createBusinessDataTabControl, which creates the widgets that the public getters and listener
 * methods rely on. Entries are matched to case data by refId, which holds the case item's UUID as
 * a string.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs;

import com.google.common.collect.Lists;

import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.TaskDataCheckStateProvider;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.TaskDataLabelProvider;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.TaskDataTreeContentProvider;
import de.lanritro.x4.server.shared.algorithms.Trees;
import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.casemanagement.humantask.BusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskCategory;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskFeature;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskGroup;
import de.lanritro.x4frontend.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BusinessDataTab {

	private HumanTask humanTask; 
	/**
	 * Top-level case categories; their tree is flattened for the combo items and for the label
	 * provider.
	 */
	private List<CaseCategory> caseData;
	/**
	 * Merged task categories, one per case category and in the same order; this same list becomes
	 * the task's categories and the tree viewer's input, so edits in the tree change the task's
	 * own entries.
	 */
	private List<TaskCategory> availableTaskData;
	private DataBindingContext dataBindingContext;
	
	private Button readOnlyCheckBox;
	/**
	 * Observes the tree's single selection; the display-name and read-only bindings read and write
	 * whichever node it holds, and it stays null until the tree panel is built.
	 */
	private IObservableValue selectedTaskData;
	private CheckboxTreeViewer businessDataTreeViewer;
	private Text displayNameText;
	private Combo keyIdentifierCombo;

	public BusinessDataTab(HumanTask humanTask, List<CaseCategory> caseData, DataBindingContext dataBindingContext) {
		this.humanTask = humanTask;
		this.caseData = caseData;
		this.dataBindingContext = dataBindingContext;
		// Each case category is mapped in order, reusing any task category with the same refId;
		// task categories with no matching case category are not carried over, because the next
		// line replaces the whole list.
		availableTaskData = caseData.stream().map(this::mapCaseCategoryToTaskCategory).collect(Collectors.toList());
		humanTask.getBusinessData().setCategories(availableTaskData);
	}

	public Control createBusinessDataTabControl(CTabFolder tabFolder) {
		Composite wrapperComposite = createWrapper(tabFolder);
		// Flattened once and shared by the combo and the label provider, so both work from the
		// same nodes of the case tree.
		List<CaseBusinessData> caseDataAsFlatTree = Trees.treeAsFlatList(caseData, CaseBusinessData::getChildren);
		createKeyIdentifierPanel(wrapperComposite, caseDataAsFlatTree);
		createBusinessDataTreePanel(wrapperComposite, caseDataAsFlatTree);
		return wrapperComposite;
	}

	public Button getReadOnlyCheckBox() {
		return readOnlyCheckBox;
	}

	public IObservableValue getSelectedTaskData() {
		return selectedTaskData;
	}

	public CheckboxTreeViewer getBusinessDataTreeViewer() {
		return businessDataTreeViewer;
	}

	public Text getDisplayNameText() {
		return displayNameText;
	}

	public Combo getKeyIdentifierCombo() {
		return keyIdentifierCombo;
	}

	/**
	 * Applies the checkbox value to the selected node and all its descendants. Expects a node to
	 * be selected; the checkbox is only enabled while the tree has a selection.
	 */
	public void readOnlyCheckBoxSelectionListener(IObservableValue selectedTaskData, SelectionEvent e) {
		TaskBusinessData tbd = (TaskBusinessData) selectedTaskData.getValue();
		Button source = (Button) e.getSource();
		setChildrenReadOnly(tbd, source.getSelection());
	}
	
	/**
	 * Checking a node also checks all its ancestors and every node in its subtree. Unchecking
	 * clears only the subtree and leaves the ancestors checked, even if none of their other
	 * children is checked. The refresh is needed because the flags change on the model, so the
	 * check state provider has to be asked again for the visible nodes.
	 */
	public void businessDataTreeViewerCheckStateListener(CheckboxTreeViewer businessDataTreeViewer, CheckStateChangedEvent event) {
		TaskBusinessData businessData = ( TaskBusinessData) event.getElement();
		if (event.getChecked()) {
			setParentsChecked(businessData, businessDataTreeViewer);
			taskDataAsFlatTree(businessData).stream().forEach(e -> e.setChecked(true));
		} else {
			taskDataAsFlatTree(businessData).stream().forEach(e -> e.setChecked(false));
		}
		businessDataTreeViewer.refresh();
	}

	/**
	 * Returns the first selected node, or empty when nothing is selected. Must be called after the
	 * tree viewer has been created, since Optional.of rejects a null viewer.
	 */
	public Optional<TaskBusinessData> getListViewerSelection() {
		return Optional.of(businessDataTreeViewer)
				.map(StructuredViewer::getStructuredSelection)
				.filter(s -> !s.isEmpty())
				.map(IStructuredSelection.class::cast)
				.map(IStructuredSelection::getFirstElement)
				.map(e -> (TaskBusinessData)e)
				;
	}

	private Composite createWrapper(CTabFolder tabFolder) {
		Composite wrapperComposite = new Composite(tabFolder, SWT.NONE);
		wrapperComposite.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapperComposite);
		return wrapperComposite;
	}
	
	/**
	 * Only feature nodes can serve as key identifier; their names become the combo items in
	 * flattened-tree order, duplicates included.
	 */
	private String[] getKeyIdentifiers(List<CaseBusinessData> caseDataAsFlatTree) {
		String[] items = caseDataAsFlatTree.stream().filter(CaseFeature.class::isInstance)
				.map(CaseData::getName)
				.toArray(i -> new String[i]);
		return items;
	}
	
	private void createKeyIdentifierPanel(Composite wrapperComposite, List<CaseBusinessData> caseDataAsFlatTree) {
		Composite keyIdentifierComposite = new Composite(wrapperComposite, SWT.NONE);
		keyIdentifierComposite.setLayout(new GridLayout(2, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(keyIdentifierComposite);
		Label keyIdentifierLabel = new Label(keyIdentifierComposite, SWT.NONE);
		keyIdentifierLabel.setText(Messages.HumanTaskEditor_LabelKeyIdentifier);
		keyIdentifierCombo = new Combo(keyIdentifierComposite, SWT.READ_ONLY);
		keyIdentifierCombo.setItems(getKeyIdentifiers(caseDataAsFlatTree));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(keyIdentifierCombo);
		bindComboValue(keyIdentifierCombo, BusinessData.class, "keyIdentifier", humanTask.getBusinessData());
	}

	private void createBusinessDataTreePanel(Composite wrapperComposite, List<CaseBusinessData> caseDataAsFlatTree) {
		Composite businessDataComposite = createBusinessDataWrapper(wrapperComposite);
		createTreeViewer(caseDataAsFlatTree, businessDataComposite);
		// Must follow createTreeViewer, since it observes the viewer field, and must precede the
		// detail bindings below that use it.
		selectedTaskData = ViewerProperties.singleSelection().observe(businessDataTreeViewer);
		createGroupProperties(businessDataComposite);
		// Keeps the detail widgets disabled while nothing is selected; createGroupProperties must
		// have run first, because this listener and the bindings use the fields it sets.
		businessDataTreeViewer.addSelectionChangedListener(e -> {
			boolean enabled = !e.getSelection().isEmpty();
			displayNameText.setEnabled(enabled);
			readOnlyCheckBox.setEnabled(enabled);
		});
		// The text and checkbox edit the displayName and readOnly of whichever node is selected
		// and switch to the new node when the selection changes; the text writes back on every
		// modify event.
		bindMasterDetailTextFieldValue(displayNameText, TaskBusinessData.class, "displayName", selectedTaskData);
		bindMasterDetailCheckboxValue(readOnlyCheckBox, TaskBusinessData.class, "readOnly", selectedTaskData);
	}

	private Composite createBusinessDataWrapper(Composite wrapperComposite) {
		Composite businessDataComposite = new Composite(wrapperComposite, SWT.NONE);
		businessDataComposite.setLayout(new GridLayout(2, true));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(businessDataComposite);
		return businessDataComposite;
	}
	

	private void createTreeViewer(List<CaseBusinessData> caseDataAsFlatTree, Composite businessDataComposite) {
		// SWT.SINGLE keeps at most one node selected, which both the single-selection observable
		// and getListViewerSelection assume.
		businessDataTreeViewer = new CheckboxTreeViewer(businessDataComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(businessDataTreeViewer.getControl());
		businessDataTreeViewer.setContentProvider(new TaskDataTreeContentProvider());
		businessDataTreeViewer.setLabelProvider(new TaskDataLabelProvider(caseDataAsFlatTree));
		businessDataTreeViewer.setCheckStateProvider(new TaskDataCheckStateProvider());
		// The input is the same list the task holds, so check and property edits land on the
		// task's own entries.
		businessDataTreeViewer.setInput(availableTaskData);
		businessDataTreeViewer.expandAll();
	}
	

	private void createGroupProperties(Composite businessDataComposite) {
		Group groupProperties = new Group(businessDataComposite, SWT.NONE);
		groupProperties.setText(Messages.HumanTaskEditor_GroupProperties);
		groupProperties.setLayout(new GridLayout(1, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupProperties);
		Label displayNameLabel = new Label(groupProperties, SWT.NONE);
		displayNameLabel.setText(Messages.HumanTaskEditor_DisplayNameLabel);
		displayNameText = new Text(groupProperties, SWT.BORDER);
		displayNameText.setEnabled(false);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(displayNameText);
		readOnlyCheckBox = new Button(groupProperties, SWT.CHECK);
		readOnlyCheckBox.setText(Messages.HumanTaskEditor_ReadOnlyCheckbox);
		readOnlyCheckBox.setEnabled(false);
	}
	
	/**
	 * Marks the node and walks parent links upward; categories are created without a parent, which
	 * ends the recursion at the top.
	 */
	private void setParentsChecked(TaskBusinessData data, CheckboxTreeViewer businessDataTreeViewer) {
		data.setChecked(true);
		if (data.getParent() != null ) {
			setParentsChecked(data.getParent(), businessDataTreeViewer);
		}
	}
	
	/**
	 * Recurses over the whole subtree, overwriting each node's own flag, so any earlier per-node
	 * settings below the selection are lost.
	 */
	private void setChildrenReadOnly(TaskBusinessData tbd, boolean readOnly) {
		tbd.setReadOnly(readOnly);
		tbd.getChildren().stream().forEach(e -> setChildrenReadOnly(e, readOnly));
	}

	/**
	 * Reuses the task category whose refId equals the case category's UUID string and marks it
	 * checked. Otherwise it creates a new one carrying the refId and name, with no parent. An
	 * existing category keeps its stored displayName. Groups are then merged into its children,
	 * and sortByCaseData drops groups no longer in the case and orders the rest as the case does.
	 */
	private TaskCategory mapCaseCategoryToTaskCategory(CaseBusinessData caseCategory) {
		Optional<TaskCategory> exists = humanTask
				.getBusinessData().getCategories()
				.stream()
				.filter(e -> e.getRefId().equals(caseCategory.getUuid().toString()))
				.findFirst();
		TaskCategory category;
		if (exists.isPresent()) {
			exists.get().setChecked(true);
			category = exists.get();
		} else {
			category = new TaskCategory();
			mapTaskBusinessDataValues(caseCategory, category, null);
		}
		// Existing groups are already in the children list, so only new ones come back non-empty
		// and are appended.
		caseCategory
				.getChildren().stream()
				.map(e -> mapCaseGroupToTaskGroup(e, category))
				.forEach(e -> e.ifPresent(category.getChildren()::add));

		sortByCaseData(category.getChildren(), caseCategory.getChildren());
		return category;
	}

	/**
	 * Returns the group only when it was newly created, so the caller adds it exactly once; an
	 * existing group is updated in place. Every child of the parent is cast to TaskGroup before
	 * matching.
	 */
	private Optional<TaskGroup> mapCaseGroupToTaskGroup(CaseBusinessData caseGroup, TaskCategory parent) {
		Optional<TaskGroup> exists = parent.getChildren().stream()
				.map(TaskGroup.class::cast)
				.filter(e -> e.getRefId().equals(caseGroup.getUuid().toString()))
				.findFirst();
		TaskGroup group;
		Optional<TaskGroup> groupToReplaceInParent;
		if (exists.isPresent()) {
			group = exists.get();
			group.setChecked(true);
			groupToReplaceInParent = Optional.empty();
		} else {
			group = new TaskGroup();
			mapTaskBusinessDataValues(caseGroup, group, parent);
			groupToReplaceInParent = Optional.of(group);
		}
		caseGroup
				.getChildren().stream()
				.map(e -> mapCaseFeatureToTaskFeature(e, group))
				.forEach(e -> e.ifPresent(group.getChildren()::add));
		sortByCaseData(group.getChildren(), caseGroup.getChildren());
		return groupToReplaceInParent;
	}

	/**
	 * Same pattern one level down: an existing feature is only marked checked and empty is
	 * returned, while a new feature is returned for the caller to append.
	 */
	private Optional<TaskFeature> mapCaseFeatureToTaskFeature(CaseBusinessData caseFeature, TaskGroup parent) {
		Optional<TaskFeature> exists = parent.getChildren().stream()
				.filter(e -> e.getRefId().equals(caseFeature.getUuid().toString()))
				.map(TaskFeature.class::cast)
				.findFirst();
		if (exists.isPresent()) {
			exists.get().setChecked(true);
			return Optional.empty();
		} else {
			TaskFeature feature = new TaskFeature();
			mapTaskBusinessDataValues(caseFeature, feature, parent);
			return Optional.of(feature);
		}
	}

	/**
	 * Copies the case item's UUID as refId, which every later merge matches on, and its name as
	 * the initial display name; a null parent leaves the parent unset.
	 */
	private void mapTaskBusinessDataValues(CaseBusinessData businessData, TaskBusinessData taskData, TaskBusinessData parent) {
		taskData.setRefId(businessData.getUuid().toString());
		taskData.setDisplayName(businessData.getName());
		if (parent != null) {taskData.setParent(parent);}
	}

	/**
	 * Example: case children A, B, C give the order {A:0, B:1, C:2}; task children C, X, A lose X
	 * and are sorted to A, C. The removal must come first, since get on a missing refId returns
	 * null and the comparison would then fail.
	 */
	private void sortByCaseData(List<TaskBusinessData> taskData, List<CaseBusinessData> businessData) {
		Map<String, Integer> caseDataOrder = caseBusinessDataOrder(businessData);
		// Entries whose business data was deleted from the domain model are dropped.
		taskData.removeIf(e -> !caseDataOrder.containsKey(e.getRefId()));
		taskData.sort((a, b) -> caseDataOrder.get(a.getRefId()).compareTo(caseDataOrder.get(b.getRefId())));
	}

	/**
	 * Maps each UUID string to its list position; if two items share a UUID, the later position
	 * wins.
	 */
	private Map<String, Integer> caseBusinessDataOrder(List<CaseBusinessData> data) {
		Map<String, Integer> caseDataOrder = new HashMap<>();
		for (int i = 0; i < data.size(); i++) {
			caseDataOrder.put(data.get(i).getUuid().toString(), i);
		}
		return caseDataOrder;
	}
	
	private List<TaskBusinessData> taskDataAsFlatTree(TaskBusinessData data) {
		// Wraps the node in a one-element list so the tree flattener walks that node's subtree.
		return Trees.treeAsFlatList(Lists.newArrayList(data), TaskBusinessData::getChildren);
	}
	
	private void bindComboValue(Combo combo, Class<?> beanClass, String property, Object objectToObserve) {
		IObservableValue modelValue = PojoProperties.value(beanClass, property).observe(objectToObserve);
		IObservableValue widgetValue = WidgetProperties.<Combo> selection().observe(combo);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}

	private void bindMasterDetailTextFieldValue(Text textfield, Class<?> beanClass, String property, IObservableValue observableMaster) {
		IObservableValue modelValue = PojoProperties.value(beanClass, property).observeDetail(observableMaster);
		IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}

	private void bindMasterDetailCheckboxValue(Button checkBox, Class<?> beanClass, String property, IObservableValue observableMaster) {
		IObservableValue modelValue = PojoProperties.value(beanClass, property).observeDetail(observableMaster);
		IObservableValue widgetValue = WidgetProperties.selection().observe(checkBox);
		dataBindingContext.bindValue(widgetValue, modelValue);
	}


}
