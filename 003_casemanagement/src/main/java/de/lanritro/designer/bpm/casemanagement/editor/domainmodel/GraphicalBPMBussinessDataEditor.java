/*
 * Edits the category, group and feature tree of a case. A tree viewer on the left shows the
 * category list taken from the bean. A stack of three forms on the right shows the selected node's
 * name and description, and for features also the data type and a default value widget that
 * matches the type. Toolbar actions add, delete and reorder nodes directly in the bean's lists,
 * then refresh the tree and reselect, which runs handleListViewerSelection again to fill the
 * visible form. Form listeners write each edit straight back into the selected node, and the
 * shared old-selection and old-value fields decide whether an edit marks the editor dirty.
 */
package de.lanritro.designer.bpm.casemanagement.editor.domainmodel;

import com.google.common.base.Strings;

import de.lanritro.designer.bpm.casemanagement.editor.domainmodel.provider.BusinessDataTreeContentProvider;
import de.lanritro.designer.bpm.casemanagement.editor.domainmodel.provider.CaseDataLabelProvider;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategories;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeatureDataType;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseGroup;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.ui.Icons;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Editor for the business data (categories, groups and features) of a case.
 */
public class GraphicalBPMBussinessDataEditor extends VisualBeanEditor<CaseCategories> {
	/**
	 * Name given to every newly added category, group or feature; as a feature name it fails the
	 * ^\w+$ check until the user renames it.
	 */
	private static final String NEW_PLACEHOLDER = "[new]";

	private TreeViewer caseBusinessDataListViewer;

	/**
	 * Outer stack that shows one of categoryForm, groupForm or featureForm;
	 * handleListViewerSelection sets its topControl.
	 */
	private StackLayout stackLayout = new StackLayout();
	private Composite stackPanel;

	private Group categoryForm;
	private Group groupForm;
	private Group featureForm;

	private Combo typeCombo;

	private MenuItem addCategory;
	private MenuItem addGroup;
	private MenuItem addFeature;
	private ToolBar toolBar;
	private ToolItem addItem;
	private Menu menu;

	/**
	 * Inner stack inside the feature form that shows only the default value widget matching the
	 * feature's data type.
	 */
	private StackLayout stackWidgetLayout;
	private Composite stackWidget;
	private Text defaultValueText;
	private Button defaultValueCheckbox;
	private Spinner defaultValueSpinnerInt;
	private Spinner defaultValueSpinnerDec;
	private Composite defaultValueDateTimeComp;
	private DateTime defaultValueDate;
	private DateTime defaultValueTime;

	private Button deleteButton;
	private Button moveUpButton;
	private Button moveDownButton;

	/**
	 * Category list read from the bean in createUI; add, delete and move edit this list in place,
	 * and it is also the tree viewer's input.
	 */
	private List<CaseBusinessData> caseData;
	/**
	 * Maps each form Group to its name field, description field and error decoration, so one set
	 * of listeners and getters can serve all three forms.
	 */
	private Map<Group, TextieldWrapper> groups = new HashMap<>();
	/**
	 * handleDeleteCaseData removes from this set every entry that has the deleted node among its
	 * ancestors.
	 */
	protected final Set<CaseBusinessData> deletedButInUse = new HashSet<>();
	private ScrolledComposite scrollArea;
	private Composite content;

	/**
	 * Last selection and last value seen by each of the name, description and default value
	 * handlers, compared in isFieldChanged to tell a user edit from a selection switch.
	 */
	private CaseBusinessData oldSelectionName;
	private CaseBusinessData oldSelectionDescription;
	private CaseBusinessData oldSelectionDefaultValue;
	private String oldName;
	private String oldDescription;
	private String oldDefaultValue;

	/**
	 * Warning row made visible by the delete button; in this class it is only hidden again by a
	 * rebuild through createUI, which creates it invisible.
	 */
	private Composite deleteWarning;

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);

		// Expanding horizontally and vertically makes content fill the viewport, and the minimum
		// size set in createUI decides when scroll bars appear.
		scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrollArea.setExpandVertical(true);
		scrollArea.setExpandHorizontal(true);

		createUI();
	}

	/**
	 * Checks three levels in turn and stops at the first failure: category names, then the group
	 * names inside each category, then feature names across the whole model. Because all features
	 * are pooled, two features named "amount" in different groups make the model invalid.
	 */
	public boolean validateModel() {
		boolean categoriesValid = hasNoDuplicateOrEmptyNames(caseData);
		if (categoriesValid) {
			boolean groupsValid = caseData.stream()//
					.map(CaseBusinessData::getChildren)//
					.allMatch(this::hasNoDuplicateOrEmptyNames);
			if (groupsValid) {
				return hasNoDuplicateOrEmptyNames(getAllFeatures());
			}
		}
		return false;
	}

	/**
	 * True only if every grandchild of every category is a CaseFeature with a non-null data type;
	 * a model with no features gives true because allMatch on an empty stream is true.
	 */
	public boolean validateAllFeatureTypes() {
		return getAllFeatures().stream().allMatch(this::validateFeatureType);
	}

	/**
	 * Rebuilds the UI
	 */
	protected void refreshUI() {
		// Needs content from an earlier createUI call; the rebuild reads the category list from
		// the bean again, so the tree shows the current bean list.
		content.dispose();
		createUI();
	}

	/**
	 * Each time the editor gets focus, features with no data type become String features with an
	 * empty default.
	 */
	public void setFocus() {
		normalizeFeatureDataTypes();
	}

	private void createUI() {
		// Reassigned on every build, so after refreshUI all handlers work on the bean's current
		// list.
		caseData = getBean().getCaseCategories();
		content = new Composite(scrollArea, SWT.None);
		content.setLayout(new GridLayout(2, true));

		// Order matters: listeners can only attach to widgets that already exist, so each create
		// call precedes its listener call. In the two-column grid the button bar takes the first
		// cell, the warning spans both columns on the next row, and the list and form panels share
		// the row after it.
		createButtonBar(content);
		createButtonListeners();

		createListPanel(content);
		createViewerListener();
		createFormPanel(content);
		createFormListeners();

		scrollArea.setContent(content);
		// Below 600 by 300 pixels the scrolled composite shows scroll bars instead of shrinking
		// the panels further.
		scrollArea.setMinSize(new Point(600, 300));
	}

	private void normalizeFeatureDataTypes() {
		// getAllFeatures is typed as CaseBusinessData, so the nodes are filtered and cast to
		// CaseFeature before their data type is read.
		getAllFeatures().stream()//
				.filter(CaseFeature.class::isInstance)//
				.map(CaseFeature.class::cast)//
				.filter(f -> f.getDataType() == null)//
				.forEach(this::normalizeFeatureDataType);
	}

	private void normalizeFeatureDataType(CaseFeature feature) {
		feature.setDataType(CaseFeatureDataType.String);
		feature.setDefaultValue("");
	}

	private void createButtonBar(Composite container) {
		Composite buttonBar = new Composite(container, SWT.None);
		// Five columns hold the add toolbar, delete, a gap filler, move up and move down; the
		// filler grabs the spare width and pushes the move buttons to the right.
		buttonBar.setLayout(new GridLayout(5, false));
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// add
		createAddButton(buttonBar);

		// delete
		deleteButton = new Button(buttonBar, SWT.PUSH);
		deleteButton.setText(Messages.CaseState_ButtonDelete);
		deleteButton.setEnabled(false);

		Label gapFiller = new Label(buttonBar, SWT.None);

		gapFiller.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// move up
		moveUpButton = new Button(buttonBar, SWT.PUSH);
		moveUpButton.setImage(Icons.MOVE_UP.getImage());
		moveUpButton.setEnabled(false);

		// move down
		moveDownButton = new Button(buttonBar, SWT.PUSH);
		moveDownButton.setImage(Icons.MOVE_DOWN.getImage());
		moveDownButton.setEnabled(false);

		// Warning
		deleteWarning = new Composite(content, SWT.None);
		deleteWarning.setLayout(new GridLayout(2, false));
		deleteWarning.setVisible(false);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(deleteWarning);

		Label deleteWarningImage = new Label(deleteWarning, SWT.None);
		deleteWarningImage.setImage(Icons.WARNING_SMALL.getImage());
		GridDataFactory.swtDefaults().applyTo(deleteWarningImage);

		Label deleteWarningText = new Label(deleteWarning, SWT.None);
		deleteWarningText.setText(Messages.CaseFeature_DeleteWarning);
		GridDataFactory.swtDefaults().applyTo(deleteWarningText);
	}

	protected void createAddButton(Composite buttonBar) {
		// add
		toolBar = new ToolBar(buttonBar, SWT.FLAT);

		addItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		addItem.setText(Messages.CaseBusinessData_Add);
		// The pop-up menu belongs to the shell and is positioned and shown by the arrow handler in
		// createMenuListners.
		menu = new Menu(addItem.getParent().getShell(), SWT.POP_UP);
		addCategory = new MenuItem(menu, SWT.PUSH);
		addCategory.setText(Messages.CaseBusinessData_Category);
		addGroup = new MenuItem(menu, SWT.PUSH);
		addGroup.setText(Messages.CaseBusinessData_Group);
		addFeature = new MenuItem(menu, SWT.PUSH);
		addFeature.setText(Messages.CaseBusinessData_Feature);
	}

	protected void createButtonListeners() {
		// on add via the add button or its menu
		createMenuListners();

		// on delete case data
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Without a selection nothing happens; the button is also disabled in that state
				// by handleListViewerDeselection.
				getListViewerSelection().ifPresent(this::handleDelete);
			}

			private void handleDelete(CaseBusinessData selection) {
				handleDeleteCaseData(selection);
				deleteWarning.setVisible(true);
				markDirty();
			}
		});

		// on move selected case data down
		moveDownButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getListViewerSelection().ifPresent(this::handleMoveDownBasedOnType);
			}

			private void handleMoveDownBasedOnType(CaseBusinessData selection) {
				// Groups and features move within their parent's children, categories within
				// caseData; markDirty runs even if neither branch matched.
				if (selection instanceof CaseFeature || selection instanceof CaseGroup) {
					handleMoveDown(selection.getParent().getChildren(), selection);
				} else if (selection instanceof CaseCategory) {
					handleMoveDown(caseData, selection);
				}
				markDirty();
			}
		});

		// on move selected case data up
		moveUpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getListViewerSelection().ifPresent(this::handleMoveUpBasedOnType);
			}

			private void handleMoveUpBasedOnType(CaseBusinessData selection) {
				if (selection instanceof CaseFeature || selection instanceof CaseGroup) {
					handleMoveUp(selection.getParent().getChildren(), selection);
				} else if (selection instanceof CaseCategory) {
					handleMoveUp(caseData, selection);
				}
				markDirty();
			}
		});
	}

	protected void createListPanel(Composite container) {
		Group caseBusinessDataGroup = new Group(container, SWT.NONE);
		caseBusinessDataGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		caseBusinessDataGroup.setLayout(new GridLayout(1, false));
		caseBusinessDataGroup.setText(Messages.CaseBusinessData_GroupStructure);

		// With SINGLE selection the first element is the whole selection, which
		// getListViewerSelection relies on.
		caseBusinessDataListViewer = new TreeViewer(caseBusinessDataGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

		caseBusinessDataListViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		caseBusinessDataListViewer.setContentProvider(new BusinessDataTreeContentProvider());
		caseBusinessDataListViewer.setLabelProvider(new CaseDataLabelProvider());
		// The input is the live category list, so refresh alone shows the effects of add, delete
		// and move.
		caseBusinessDataListViewer.setInput(caseData);
	}

	private void createViewerListener() {
		// on selection change in the tree
		caseBusinessDataListViewer.addSelectionChangedListener(e -> {
			if (getListViewerSelection().isPresent()) {
				handleListViewerSelection(getListViewerSelection().get());
			} else {
				handleListViewerDeselection();
			}
		});
	}

	protected void createFormPanel(Composite container) {
		stackPanel = new Composite(container, SWT.None);
		stackPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		stackPanel.setLayout(stackLayout);

		// drei seiten für jeden classe die dargestellt werden kann
		categoryForm = createNameAndDescriptionPanel(stackPanel, Messages.CaseBusinessData_Category);
		groupForm = createNameAndDescriptionPanel(stackPanel, Messages.CaseBusinessData_Group);
		featureForm = createNameAndDescriptionPanel(stackPanel, Messages.CaseBusinessData_Feature);
		addFeatureSpecificFields();
	}

	protected void createFormListeners() {
		// on change case data name
		getNameTextfield(categoryForm).addModifyListener(
				e -> getListViewerSelection().ifPresent(s -> handleCaseDataName(caseData, s, categoryForm)));

		getNameTextfield(groupForm).addModifyListener(
				e -> getListViewerSelection().ifPresent(s -> handleCaseDataName(s.getParent().getChildren(), s, groupForm)));

		getNameTextfield(featureForm).addModifyListener(
				e -> getListViewerSelection().ifPresent(s -> handleCaseDataName(getAllFeatures(), s, featureForm)));

		// on change case feature type
		typeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The cast assumes the current selection is a feature, as it is whenever the
				// feature form, which holds these widgets, is on top.
				getListViewerSelection().ifPresent(s -> handleCaseFeatureType((CaseFeature) s));
				markDirty();
			}
		});

		// on change case feature text default value
		defaultValueText
				.addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueText((CaseFeature) s)));

		// on change case feature boolean default value    
		defaultValueCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueCheckbox((CaseFeature) s));
			}
		});

		// on change case feature int default value    
		defaultValueSpinnerInt
				.addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueSpinnerInt((CaseFeature) s)));

		// on change case feature dec default value    
		defaultValueSpinnerDec
				.addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueSpinnerDec((CaseFeature) s)));

		// on change case feature Datetime default value - date    
		defaultValueDate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueDatetime((CaseFeature) s));
			}
		});

		// on change case feature Datetime default value - time
		defaultValueTime.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleCaseFeatureDefaultValueDatetime((CaseFeature) s));
			}
		});

		// on change case data description
		getDescriptionTextfield(categoryForm)
				.addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, categoryForm)));

		getDescriptionTextfield(groupForm)
				.addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, groupForm)));
		getDescriptionTextfield(featureForm)
				.addModifyListener(e -> getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, featureForm)));
	}

	protected Optional<CaseBusinessData> getListViewerSelection() {
		// Gives an empty Optional when nothing is selected; otherwise it gives the single selected
		// element cast to CaseBusinessData, which fails for any other element type.
		return Optional.of(caseBusinessDataListViewer)//
				.map(StructuredViewer::getStructuredSelection)//
				.filter(s -> !s.isEmpty())//
				.map(IStructuredSelection.class::cast)//
				.map(IStructuredSelection::getFirstElement)//
				.map(CaseBusinessData.class::cast);
	}

	protected void handleMoveDown(List<CaseBusinessData> list, CaseBusinessData selection) {
		// Swaps with the next element, e.g. moving a in [a, b, c] gives [b, a, c]; the button is
		// only enabled when the element is not last, so index + 1 stays in range.
		Collections.swap(list, list.indexOf(selection), list.indexOf(selection) + 1);
		setListSelectionAndRefresh(new StructuredSelection(selection));
	}

	protected void setListSelectionAndRefresh(StructuredSelection selection) {
		// Refresh comes first so that a newly added element already has a tree item when it is
		// selected; reveal true scrolls it into view.
		caseBusinessDataListViewer.refresh();
		caseBusinessDataListViewer.setSelection(selection, true);
	}

	protected void handleMoveUp(List<CaseBusinessData> list, CaseBusinessData selection) {
		// Mirror of handleMoveDown, swapping with the previous element; the up button is disabled
		// for the first element.
		Collections.swap(list, list.indexOf(selection), list.indexOf(selection) - 1);
		setListSelectionAndRefresh(new StructuredSelection(selection));
	}

	private void createMenuListners() {
		addItem.addListener(SWT.Selection, (e) -> {
			// SWT reports a click on the drop-down arrow as detail ARROW, so the menu opens just
			// below the tool item.
			if (e.detail == SWT.ARROW) {
				Rectangle bounds = addItem.getBounds();
				Point point = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
				menu.setLocation(point);
				menu.setVisible(true);
			}
			// A click on the item body (detail NONE) adds a node suited to the current selection;
			// with no selection, null makes handleAdd create a category.
			if (e.detail == SWT.NONE) {
				handleAdd(getListViewerSelection().orElse(null));
				markDirty();
			}
		});
		addCategory.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleAddCategory();
				markDirty();
			}
		});
		addGroup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Without a selection this is a no-op, but markDirty still runs.
				getListViewerSelection().ifPresent(s -> handleAddGroup(s));
				markDirty();
			}
		});
		addFeature.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getListViewerSelection().ifPresent(s -> handleAddFeature(s));
				markDirty();
			}
		});
	}

	/**
	 * No selection gives a new category, a category gives a new group in it, and a group or
	 * feature gives a new feature in that group.
	 */
	private void handleAdd(CaseBusinessData selection) {
		if (selection instanceof CaseGroup || selection instanceof CaseFeature) {
			handleAddFeature(selection);
		} else if (selection instanceof CaseCategory) {
			handleAddGroup(selection);
		} else {
			handleAddCategory();
		}
	}

	/**
	 * With a group selected the feature becomes its last child; with a feature selected it is
	 * appended after all of that feature's siblings, not directly after the selected one. Any
	 * other selection leaves it without a parent or place in the tree.
	 */
	private void handleAddFeature(CaseBusinessData selection) {
		CaseFeature newFeature = new CaseFeature(NEW_PLACEHOLDER, CaseFeatureDataType.String, UUID.randomUUID());
		if (selection instanceof CaseGroup) {
			newFeature.setParent(selection);
			selection.getChildren().add(newFeature);
		} else if (selection instanceof CaseFeature) {
			newFeature.setParent(selection.getParent());
			selection.getParent().getChildren().add(newFeature);
		}
		// Expands the selected node so the new child is visible; for a selected feature it expands
		// the feature itself.
		caseBusinessDataListViewer.setExpandedState(selection, true);
		setListSelectionAndRefresh(new StructuredSelection(newFeature));
	}

	private void handleAddGroup(CaseBusinessData selection) {
		CaseGroup newGroup = new CaseGroup(NEW_PLACEHOLDER, null, UUID.randomUUID());
		if (selection instanceof CaseGroup) {
			newGroup.setParent(selection.getParent());
			selection.getParent().getChildren().add(newGroup);
		} else if (selection instanceof CaseFeature) {
			// A selected feature's grandparent is its category, so the new group is appended to
			// that category's groups.
			newGroup.setParent(selection.getParent().getParent());
			selection.getParent().getParent().getChildren().add(newGroup);
		} else if (selection instanceof CaseCategory) {
			newGroup.setParent(selection);
			selection.getChildren().add(newGroup);
		}
		caseBusinessDataListViewer.setExpandedState(selection, true);
		setListSelectionAndRefresh(new StructuredSelection(newGroup));
	}

	private void handleAddCategory() {
		caseData.add(new CaseCategory(NEW_PLACEHOLDER, null, UUID.randomUUID()));
		// The new category is appended, so the last element is the one to select.
		setListSelectionAndRefresh(new StructuredSelection(caseData.get(caseData.size() - 1)));
	}

	/**
	 * Deletes a category, group or feature
	 * 
	 */
	protected void handleDeleteCaseData(CaseBusinessData selection) {
		// Picks a neighbour to select after removal: for children [a, b, c, d], deleting c (index
		// 2) selects b at index 1; deleting a (index 0) bumps the index to 1 and selects get(0),
		// which is then b.
		if (selection instanceof CaseFeature || selection instanceof CaseGroup) {
			CaseBusinessData parent = selection.getParent();

			int index = parent.getChildren().indexOf(selection);
			if (index == 0) {
				index++;
			}

			parent.getChildren().remove(selection);

			// When the last child is removed, the parent is selected instead.
			if (parent.getChildren().isEmpty()) {
				setListSelectionAndRefresh(new StructuredSelection(parent));
			} else {
				setListSelectionAndRefresh(new StructuredSelection(parent.getChildren().get(index - 1)));
			}
		} else if (selection instanceof CaseCategory) {
			// Categories sit in caseData, not in a parent's children, so they go through the
			// list-level deletion.
			superHandleDeleteCaseData(selection);
		}

		// Remove from list of known deleted items
		for (Iterator<CaseBusinessData> deletedIterator = deletedButInUse.iterator(); deletedIterator.hasNext();) {
			CaseBusinessData next = deletedIterator.next();
			CaseBusinessData parent = next.getParent();

			while (parent != null) {

				if (selection.getUuid().equals(parent.getUuid())) {
					deletedIterator.remove();
					break;
				}
				parent = parent.getParent();
			}
		}
	}

	/**
	 * super method that deletes a category from the list of categories and calls the necessary
	 * procedures for deletion
	 */
	protected void superHandleDeleteCaseData(CaseBusinessData selection) {
		// Same neighbour logic as for children: deleting index 0 selects the new first category,
		// any other index selects the previous one.
		int index = caseData.indexOf(selection);
		if (index == 0) {
			index++;
		}

		caseData.remove(selection);
		if (caseData.isEmpty()) {
			caseBusinessDataListViewer.refresh();
			// With no categories left nothing can be selected, so the buttons are disabled here
			// directly.
			handleListViewerDeselection();
		} else {
			setListSelectionAndRefresh(new StructuredSelection(caseData.get(index - 1)));
		}
	}

	protected void handleListViewerDeselection() {
		// Only disables delete and move; the visible form keeps its last values and the add menu
		// stays as it was.
		deleteButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		moveUpButton.setEnabled(false);
	}

	/**
	 * initializes the relevant fields based on the treeviewerselection
	 */
	protected void handleListViewerSelection(CaseBusinessData selection) {

		// Chooses the form by node type, and the feature menu item is enabled only where a feature
		// can be added next to or under the selection.
		if (selection instanceof CaseGroup) {
			stackLayout.topControl = groupForm;
			addFeature.setEnabled(true);
			enableButtonsAndSetValues(selection.getParent().getChildren(), selection, groupForm);

		} else if (selection instanceof CaseFeature) {
			stackLayout.topControl = featureForm;
			addFeature.setEnabled(true);
			enableButtonsAndSetValues(selection.getParent().getChildren(), selection, featureForm);

			initializeFeatureValues((CaseFeature) selection);

		} else if (selection instanceof CaseCategory) {
			stackLayout.topControl = categoryForm;
			addFeature.setEnabled(false);
			enableButtonsAndSetValues(caseData, selection, categoryForm);

		} else
			throw new IllegalStateException("selection not handled: " + selection);

		// A StackLayout shows a new topControl only after layout is run again.
		stackPanel.layout();
	}

	protected void enableButtonsAndSetValues(List<CaseBusinessData> list, CaseBusinessData selection, Group activeGroup) {
		// setText fires the modify listeners, which write the same text back to the node and
		// record the new baseline in the old-selection fields without marking the editor dirty.
		getNameTextfield(activeGroup).setText(Optional.ofNullable(selection.getName()).orElse(""));
		getDescriptionTextfield(activeGroup).setText(Optional.ofNullable(selection.getDescription()).orElse(""));
		getNameTextfield(activeGroup).setFocus();
		// Puts the caret at the end of the name text.
		getNameTextfield(activeGroup).setSelection(getNameTextfield(activeGroup).getText().length());

		deleteButton.setEnabled(true);
		// Up is disabled for the first element and down for the last; a single-element list
		// disables both.
		moveUpButton.setEnabled(list.indexOf(selection) != 0);
		moveDownButton.setEnabled(list.indexOf(selection) != list.size() - 1);
	}

	/**
	 * initializes the  default value and data type of the selected feature
	 *
	 */
	private void initializeFeatureValues(CaseFeature selection) {
		// The type goes through the combo text and back via valueOf, which works because the combo
		// items are the enum names.
		typeCombo.setText(selection.getDataType().name());

		CaseFeatureDataType selectedType = CaseFeatureDataType.valueOf(typeCombo.getText());

		// Default values are strings whose format depends on the type: an integer, a decimal, true
		// or false, or an ISO UTC date-time; a null default is treated as empty.
		String defaultValue = Optional.ofNullable(selection.getDefaultValue()).orElse("");

		if (CaseFeatureDataType.Integer == selectedType) {
			defaultValueSpinnerInt.setSelection(Integer.parseInt(defaultValue));
			stackWidgetLayout.topControl = defaultValueSpinnerInt;

		} else if (CaseFeatureDataType.Decimal == selectedType) {
			// The decimal spinner stores an integer scaled by 10 to the power of its 6 digits, so
			// "2.5" becomes 2.5 × 1,000,000 = 2,500,000.
			Double d = Double.parseDouble(defaultValue) * Math.pow(10.0, defaultValueSpinnerDec.getDigits());
			defaultValueSpinnerDec.setSelection(d.intValue());
			stackWidgetLayout.topControl = defaultValueSpinnerDec;

		} else if (CaseFeatureDataType.Boolean == selectedType) {
			// Boolean.valueOf yields true only for "true" ignoring case; any other text clears the
			// checkbox.
			defaultValueCheckbox.setSelection(Boolean.valueOf(defaultValue));
			stackWidgetLayout.topControl = defaultValueCheckbox;

		} else if (CaseFeatureDataType.DateTime == selectedType) {
			LocalDateTime datetime = getLocalDateTimeFromUTCString(defaultValue);

			// SWT months are 0-based and java.time months 1-based, so March (3) is passed as 2.
			defaultValueDate.setDate(datetime.getYear(), datetime.getMonthValue() - 1, datetime.getDayOfMonth());
			defaultValueTime.setHours(datetime.getHour());
			defaultValueTime.setMinutes(datetime.getMinute());
			defaultValueTime.setSeconds(datetime.getSecond());
			stackWidgetLayout.topControl = defaultValueDateTimeComp;

		} else if (CaseFeatureDataType.String == selectedType) {
			defaultValueText.setText(defaultValue);
			stackWidgetLayout.topControl = defaultValueText;
		}

		stackWidget.layout();
	}

	/**
	 * A new composite is created in which a name and description textfields can be added
	 * 
	 */
	protected Group createNameAndDescriptionPanel(Composite container, String title) {
		Group group = new Group(container, SWT.None);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setLayout(new GridLayout(1, false));
		group.setText(title);

		Label nameLabel = new Label(group, SWT.None);
		nameLabel.setText(Messages.CaseState_LabelName);

		Text nameText = new Text(group, SWT.BORDER | SWT.SINGLE);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The error decoration sits at the top right of the name label and stays hidden until
		// handleCaseDataName shows it.
		ControlDecoration textfieldDecoration = new ControlDecoration(nameLabel, SWT.TOP | SWT.RIGHT);
		textfieldDecoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		textfieldDecoration.hide();

		Label descriptionLabel = new Label(group, SWT.None);
		descriptionLabel.setText(Messages.CaseState_LabelDescription);

		Text descriptionText = new Text(group, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Registers the widgets so the getters below can find them by form.
		groups.put(group, new TextieldWrapper(nameText, descriptionText, textfieldDecoration));

		return group;
	}

	/**
	 * Adds the type selection to the feature form
	 * 
	 */
	private void addFeatureSpecificFields() {
		Label typeLabel = new Label(featureForm, SWT.None);
		typeLabel.setText(Messages.CaseBusinessData_Type);

		typeCombo = new Combo(featureForm, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);
		// The items are the enum names in declaration order, so valueOf(typeCombo.getText()) maps
		// the chosen item back to its constant.
		typeCombo.setItems(Arrays.stream(CaseFeatureDataType.values())//
				.map(Enum::name)//
				.toArray(String[]::new));
		typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The first type is shown until initializeFeatureValues sets the selected feature's type.
		typeCombo.select(0);
		addDynamicControl();
	}

	/**
	 * A new composite is created in which the default value can be selected
	 * 
	 */
	private void addDynamicControl() {
		Label defaultValueLabel = new Label(featureForm, SWT.None);
		defaultValueLabel.setText(Messages.CaseBusinessData_DefaultValue);

		stackWidget = new Composite(featureForm, SWT.None);
		stackWidget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		stackWidgetLayout = new StackLayout();
		stackWidget.setLayout(stackWidgetLayout);

		// String
		defaultValueText = new Text(stackWidget, SWT.BORDER | SWT.SINGLE);
		defaultValueText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Boolean
		defaultValueCheckbox = new Button(stackWidget, SWT.CHECK);
		defaultValueCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Integer
		defaultValueSpinnerInt = new Spinner(stackWidget, SWT.BORDER);
		defaultValueSpinnerInt.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The full int range lets the spinner hold any value that Integer.parseInt accepts.
		defaultValueSpinnerInt.setMinimum(Integer.MIN_VALUE);
		defaultValueSpinnerInt.setMaximum(Integer.MAX_VALUE);

		// Decimal
		defaultValueSpinnerDec = new Spinner(stackWidget, SWT.BORDER);
		defaultValueSpinnerDec.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueSpinnerDec.setMinimum(Integer.MIN_VALUE);
		defaultValueSpinnerDec.setMaximum(Integer.MAX_VALUE);
		// With 6 digits the shown value is selection / 1,000,000, so over the int range the
		// decimal spinner covers about ±2147.483647.
		defaultValueSpinnerDec.setDigits(6);

		// Datetime
		defaultValueDateTimeComp = new Composite(stackWidget, SWT.None);
		defaultValueDateTimeComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		defaultValueDateTimeComp.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).create());

		defaultValueDate = new DateTime(defaultValueDateTimeComp, SWT.DATE | SWT.DROP_DOWN);
		defaultValueDate.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		defaultValueTime = new DateTime(defaultValueDateTimeComp, SWT.TIME | SWT.DROP_DOWN);
		defaultValueTime.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// init
		stackWidgetLayout.topControl = defaultValueText;
		stackWidget.layout();
	}

	/**
	 * Checks the name: Is it empty or is it already taken by another field? if you get an error, a text appears
	 *
	 */
	protected void handleCaseDataName(List<CaseBusinessData> list, CaseBusinessData selection, Group activeGroup) {
		// Writes the name to the node first, so the duplicate check below sees the new value.
		// Later checks call show after setting their own text, so a later message replaces an
		// earlier one: an empty feature name ends up with the invalid-name message, because ""
		// does not match ^\w+$.
		selection.setName(getNameTextfield(activeGroup).getText());
		handleSelectionName(selection, selection.getName());
		Set<String> duplicates = findDuplicateNames(list);
		if (!duplicates.isEmpty()) {
			if (duplicates.contains(getNameTextfield(activeGroup).getText())) {
				getTextfieldDecoration(activeGroup).setDescriptionText(NLS.bind(Messages.Case_AlreadyExists, getNameTextfield(activeGroup).getText()));
				getTextfieldDecoration(activeGroup).show();
			} else {
				getTextfieldDecoration(activeGroup).hide();
			}
		} else {
			getTextfieldDecoration(activeGroup).hide();
		}

		if (getNameTextfield(activeGroup).getText().isEmpty()) {
			getTextfieldDecoration(activeGroup).setDescriptionText(Messages.Case_Empty);
			getTextfieldDecoration(activeGroup).show();
		}

		if (selection instanceof CaseFeature) {
			if (!validateFeatureNameByText(getNameTextfield(activeGroup).getText())) {
				getTextfieldDecoration(activeGroup).setDescriptionText(Messages.InavalidCaseFeatureName);
				getTextfieldDecoration(activeGroup).show();
			}
		}

		// If any name in the compared list is empty, the editor is set back to not dirty.
		if (list.stream().filter(cs -> cs.getName().isEmpty()).findAny().isPresent()) {
			markNotDirty();
		}
	}

	private void handleSelectionName(CaseBusinessData selection, String name) {
		isFieldChanged(selection, oldSelectionName, name, oldName);
		oldSelectionName = selection;
		oldName = name;

		// Refresh makes the tree label show the name as it is typed.
		caseBusinessDataListViewer.refresh();
	}

	private void handleSelectionDescription(CaseBusinessData selection, String description) {
		isFieldChanged(selection, oldSelectionDescription, description, oldDescription);
		oldSelectionDescription = selection;
		oldDescription = description;

		caseBusinessDataListViewer.refresh();
	}

	private void handleSelectionDefaultValue(CaseFeature selection, String defaultValue) {
		isFieldChanged(selection, oldSelectionDefaultValue, defaultValue, oldDefaultValue);
		oldSelectionDefaultValue = selection;
		oldDefaultValue = defaultValue;

		caseBusinessDataListViewer.refresh();
	}

	private void isFieldChanged(CaseBusinessData selection, CaseBusinessData oldSelection, String value, String oldValue) {
		// Marks the editor dirty only if the same node as last time gets a different value. After
		// a switch from node Y to node X, the first event only records X and its value as the
		// baseline; typing "ab" over "a" on X then marks the editor dirty.
		if (selection.equals(oldSelection) && !value.equals(oldValue)) {
			markDirty();
		}
	}

	/**
	 * Iterates the list, puts all non duplicates in a Set and returns all duplicates
	 */
	protected Set<String> findDuplicateNames(List<CaseBusinessData> list) {
		Set<String> duplicates = new HashSet<>();
		Set<String> uniques = new HashSet<>();

		for (CaseBusinessData cs : list) {
			// A failed add means the name was seen before, e.g. [a, b, a, a] gives {a}; each
			// duplicate name appears once in the result.
			if (!uniques.add(cs.getName())) {
				duplicates.add(cs.getName());
			}
		}

		return duplicates;
	}

	/*
	 * init default value
	 */
	private void handleCaseFeatureType(CaseFeature selection) {
		// Switching type resets the matching widget to a neutral value and writes it to the
		// feature, so the stored default always parses as the new type: "0", "0.0", "false", the
		// current local date-time in UTC, or "".
		CaseFeatureDataType selectedType = CaseFeatureDataType.valueOf(typeCombo.getText());
		selection.setDataType(selectedType);
		if (CaseFeatureDataType.Integer == selectedType) {
			stackWidgetLayout.topControl = defaultValueSpinnerInt;
			defaultValueSpinnerInt.setSelection(0);
			handleCaseFeatureDefaultValueSpinnerInt(selection);

		} else if (CaseFeatureDataType.Decimal == selectedType) {
			stackWidgetLayout.topControl = defaultValueSpinnerDec;
			defaultValueSpinnerDec.setSelection(0);
			handleCaseFeatureDefaultValueSpinnerDec(selection);

		} else if (CaseFeatureDataType.Boolean == selectedType) {
			stackWidgetLayout.topControl = defaultValueCheckbox;
			defaultValueCheckbox.setSelection(false);
			handleCaseFeatureDefaultValueCheckbox(selection);

		} else if (CaseFeatureDataType.DateTime == selectedType) {
			stackWidgetLayout.topControl = defaultValueDateTimeComp;
			// Takes the date and time from the system clock in the default zone and shifts the
			// month to SWT's 0-based form.
			defaultValueDate.setDate(LocalDate.now().getYear(), LocalDate.now().getMonthValue() - 1, LocalDate.now().getDayOfMonth());
			defaultValueTime.setHours(LocalTime.now().getHour());
			defaultValueTime.setMinutes(LocalTime.now().getMinute());
			defaultValueTime.setSeconds(LocalTime.now().getSecond());
			handleCaseFeatureDefaultValueDatetime(selection);

		} else {
			stackWidgetLayout.topControl = defaultValueText;
			defaultValueText.setText("");
			handleCaseFeatureDefaultValueText(selection);
		}
		stackWidget.layout();
	}

	private void handleCaseFeatureDefaultValueSpinnerInt(CaseFeature selection) {
		selection.setDefaultValue(String.valueOf(defaultValueSpinnerInt.getSelection()));
		handleSelectionDefaultValue(selection, selection.getDefaultValue());
	}

	private void handleCaseFeatureDefaultValueSpinnerDec(CaseFeature selection) {
		// Undoes the scaling of initializeFeatureValues: a selection of 2,500,000 gives 2,500,000
		// / 1,000,000 = 2.5 and the string "2.5".
		selection.setDefaultValue(String.valueOf(defaultValueSpinnerDec.getSelection() / Math.pow(10.0, defaultValueSpinnerDec.getDigits())));
		handleSelectionDefaultValue(selection, selection.getDefaultValue());
	}

	private void handleCaseFeatureDefaultValueCheckbox(CaseFeature selection) {
		selection.setDefaultValue(String.valueOf(defaultValueCheckbox.getSelection()));
		handleSelectionDefaultValue(selection, selection.getDefaultValue());
	}

	private void handleCaseFeatureDefaultValueDatetime(CaseFeature selection) {
		// Adds 1 to SWT's 0-based month to get the java.time month.
		LocalDateTime datetime = LocalDateTime.of(defaultValueDate.getYear(), defaultValueDate.getMonth() + 1, defaultValueDate.getDay(),
				defaultValueTime.getHours(), defaultValueTime.getMinutes(), defaultValueTime.getSeconds());
		selection.setDefaultValue(localDateTimeToUTCString(datetime));
		handleSelectionDefaultValue(selection, selection.getDefaultValue());
	}

	/**
	 * Returns true only when all Strings in the list are valid
	 */
	private boolean hasNoDuplicateOrEmptyNames(List<CaseBusinessData> items) {
		// An empty list is valid: it has no duplicates, and allMatch on no items is true.
		if (findDuplicateNames(items).isEmpty()) {
			// Every name must be non-empty, and feature names must also match the word-character
			// rule.
			if (items.stream().allMatch(e -> !Strings.isNullOrEmpty(e.getName()) && validFeatureName(e))) {
				return true;
			}
		}
		return false;
	}

	private boolean validateFeatureType(CaseBusinessData feature) {
		// Any node that is not a CaseFeature counts as invalid here.
		return feature instanceof CaseFeature && ((CaseFeature) feature).getDataType() != null;
	}

	private boolean validFeatureName(CaseBusinessData feature) {
		if (feature instanceof CaseFeature) {
			return validateFeatureNameByText(feature.getName());
		}
		// Only feature names must follow the pattern; category and group names may contain any
		// characters.
		return true;
	}

	private boolean validateFeatureNameByText(String featureName) {
		// Without UNICODE_CHARACTER_CLASS, \w means ASCII letters, digits and underscore, so
		// "my_feature1" passes while "my feature" and "[new]" fail.
		Pattern pattern = Pattern.compile("^\\w+$");
		Matcher matcher = pattern.matcher(featureName);
		return matcher.matches();
	}

	/**
	 * converts a LocalDateTime in the system time zone to a UTC String
	 *
	 */
	private String localDateTimeToUTCString(LocalDateTime datetime) {
		// Reads the local date-time in the system zone and re-expresses the same instant in UTC:
		// 10:00 in a zone one hour ahead of UTC is stored as 09:00 with a Z offset.
		return datetime.atZone(ZoneId.systemDefault()).toInstant().atZone(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE_TIME);
	}

	private void handleCaseFeatureDefaultValueText(CaseFeature selection) {
		selection.setDefaultValue(defaultValueText.getText());
		handleSelectionDefaultValue(selection, selection.getDefaultValue());
	}

	protected void handleCaseDataDescription(CaseBusinessData selection, Group activeGroup) {
		selection.setDescription(getDescriptionTextfield(activeGroup).getText());
		handleSelectionDescription(selection, selection.getDescription());
	}

	/**
	 * returns a list of all features in the caseData
	 *
	 */
	private List<CaseBusinessData> getAllFeatures() {
		return caseData//            
				.stream()//
				.map(CaseBusinessData::getChildren)//
				.flatMap(List::stream)//
				.map(CaseBusinessData::getChildren)//
				.flatMap(List::stream)//
				.collect(Collectors.toList());
	}

	/**
	 * returns the name text field
	 *
	 */
	protected Text getNameTextfield(Group group) {
		// Only forms created by createNameAndDescriptionPanel have entries in the map.
		return groups.get(group).getName();
	}

	/**
	 * returns the description text field
	 *
	 */
	protected Text getDescriptionTextfield(Group group) {
		return groups.get(group).getDescription();
	}

	/**
	 * returns the decoration of the textfield
	 *
	 */
	protected ControlDecoration getTextfieldDecoration(Group group) {
		return groups.get(group).getTextfieldDecoration();
	}

	/**
	 * converts a UTC String to a LocalDateTime in the system time zone
	 * 
	 */
	private LocalDateTime getLocalDateTimeFromUTCString(String defaultValue) {
		// Inverse of localDateTimeToUTCString: the stored 09:00 UTC is shown as 10:00 in a zone
		// one hour ahead.
		return ZonedDateTime.parse(defaultValue, DateTimeFormatter.ISO_DATE_TIME)//
				.toInstant()//
				.atZone(ZoneId.systemDefault())//
				.toLocalDateTime();
	}

	/**
	 * Holds the name field, description field and error decoration of one form, keyed in groups by
	 * that form's Group.
	 */
	private static class TextieldWrapper {
		private Text name;
		private Text description;
		private ControlDecoration textfieldDecoration;

		public TextieldWrapper(Text name, Text description, ControlDecoration textfieldDecoration) {
			this.name = name;
			this.description = description;
			this.textfieldDecoration = textfieldDecoration;
		}

		public Text getName() {
			return name;
		}

		public Text getDescription() {
			return description;
		}

		public ControlDecoration getTextfieldDecoration() {
			return textfieldDecoration;
		}
	}
}
