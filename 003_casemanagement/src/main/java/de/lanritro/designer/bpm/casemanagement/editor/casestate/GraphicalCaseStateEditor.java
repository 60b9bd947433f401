/*
 * Edits the ordered list of case states held in the bean. A list viewer shows the states, a form
 * edits the selected state's name and description, and a button bar adds, deletes and reorders
 * entries. Button handlers change the bean's list in place, then refresh and reselect in the
 * viewer. The viewer's selection listener fills the form and sets which buttons are enabled, and
 * the form's modify listeners write the text back into the selected state and flag duplicate or
 * empty names. creaeteUI builds the widget tree under content at creation and again on every
 * refreshUI.
 */
package de.lanritro.designer.bpm.casemanagement.editor.casestate;

import com.google.common.base.Strings;

import de.lanritro.designer.bpm.casemanagement.editor.domainmodel.provider.CaseDataLabelProvider;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseStates;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GraphicalCaseStateEditor extends VisualBeanEditor<CaseStates>
{
	private ScrolledComposite scrollArea;
	private Composite content;
	private Button addButton;
	private Button deleteButton;
	private Button moveUpButton;
	private Button moveDownButton;
	private ListViewer caseStatesListViewer;
	private Group stateGroup;
	/**
	 * Maps each form group to its name field, description field and error decoration;
	 * getNameTextfield, getDescriptionTextfield and getTextfieldDecoration look widgets up through
	 * it.
	 */
	private Map<Group, TextieldWrapper> groups = new HashMap<>();
	/**
	 * Only handleCaseDataDescription assigns selectedCaseState. The two string fields below hold
	 * the last recorded name and description, so the modify handlers can tell whether the text
	 * really changed before marking dirty.
	 */
	private CaseState selectedCaseState;
	private String selectedCaseStateName;
	private String selectedCaseStateDescription;
	private Composite deleteWarning;

	@Override
	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);
		scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrollArea);

		// With both expand flags set and the 600x300 minimum size set in creaeteUI, the content
		// fills the view and scrollbars appear only when the view is smaller than that.
		scrollArea.setExpandVertical(true);
		scrollArea.setExpandHorizontal(true);

		creaeteUI();
	}

	@Override
	protected void refreshUI()
	{
		// Disposing content throws away every widget, so creaeteUI replaces all widget fields and
		// reads the viewer input from the bean again.
		content.dispose();
		creaeteUI();
	}

	public boolean validateModel()
	{
		// Valid only if no name occurs twice and no name is null or empty. For example, names
		// [Open, Closed] pass, but [Open, Open] or [Open, ""] fail.
		if (findDuplicateNames().isEmpty() && getBean().getCaseStates().stream().noneMatch(e -> Strings.isNullOrEmpty(e.getName())))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Order matters: each listener method needs the widgets created just before it, and
	 * createFormListeners looks up stateGroup, which createFormPanel registers in groups. The list
	 * and form groups sit side by side in content's two equal columns.
	 */
	private void creaeteUI()
	{
		content = new Composite(scrollArea, SWT.NONE);
		content.setLayout(new GridLayout(2, true));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

		createButtonBar();
		createButtonListeners();

		createListPanel();
		createViewerListener();

		createFormPanel();
		createFormListeners();

		scrollArea.setContent(content);
		scrollArea.setMinSize(new Point(600, 300));
	}

	private void createButtonBar()
	{
		Composite buttonBar = new Composite(content, SWT.NONE);
		// Five columns hold add, delete, a filler label that grabs spare width to push the move
		// buttons right, then up and down.
		buttonBar.setLayout(new GridLayout(5, false));
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		addButton = new Button(buttonBar, SWT.PUSH);
		addButton.setText(Messages.CaseState_ButtonAdd);

		deleteButton = new Button(buttonBar, SWT.PUSH);
		deleteButton.setText(Messages.CaseState_ButtonDelete);
		// Delete and both move buttons start disabled. enableButtonsAndSetValues turns them on
		// once a state is selected.
		deleteButton.setEnabled(false);

		Label gapFiller = new Label(buttonBar, SWT.NONE);
		gapFiller.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		moveUpButton = new Button(buttonBar, SWT.PUSH);
		moveUpButton.setImage(Icons.MOVE_UP.getImage());
		moveUpButton.setEnabled(false);

		moveDownButton = new Button(buttonBar, SWT.PUSH);
		moveDownButton.setImage(Icons.MOVE_DOWN.getImage());
		moveDownButton.setEnabled(false);

		// The warning row spans both columns and stays hidden until the first delete in this UI
		// build.
		deleteWarning = new Composite(content, SWT.NONE);
		deleteWarning.setLayout(new GridLayout(2, false));
		deleteWarning.setVisible(false);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(deleteWarning);

		Label deleteWarningImage = new Label(deleteWarning, SWT.NONE);
		deleteWarningImage.setImage(Icons.WARNING_SMALL.getImage());
		GridDataFactory.swtDefaults().applyTo(deleteWarningImage);

		Label deleteWarningText = new Label(deleteWarning, SWT.NONE);
		deleteWarningText.setText(Messages.CaseState_DeleteWarning);
		GridDataFactory.swtDefaults().applyTo(deleteWarningText);

	}

	private void createListPanel()
	{
		Group caseStatesGroup = new Group(content, SWT.NONE);
		caseStatesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		caseStatesGroup.setLayout(new GridLayout(1, false));
		caseStatesGroup.setText(Messages.CaseState_GroupCaseStates);

		caseStatesListViewer = new ListViewer(caseStatesGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		caseStatesListViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		caseStatesListViewer.setContentProvider(ArrayContentProvider.getInstance());
		caseStatesListViewer.setLabelProvider(new CaseDataLabelProvider());
		// The input is the bean's own list, so the handlers change that list and call refresh
		// instead of setting new input.
		caseStatesListViewer.setInput(getBean().getCaseStates());
	}

	private void createFormPanel()
	{
		stateGroup = createNameAndDescriptionPanel(content, Messages.CaseState_GroupState);
	}

	private Group createNameAndDescriptionPanel(Composite container, String title)
	{

		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setLayout(new GridLayout(1, false));
		group.setText(title);

		Label nameLabel = new Label(group, SWT.NONE);
		nameLabel.setText(Messages.CaseState_LabelName);

		Text nameText = new Text(group, SWT.BORDER | SWT.SINGLE);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// The error decoration sits on the name label, not on the text field. It stays hidden
		// until handleCaseDataName finds a duplicate or empty name.
		final ControlDecoration textfieldDecoration = new ControlDecoration(nameLabel, SWT.TOP | SWT.RIGHT);
		textfieldDecoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration("DEC_ERROR").getImage()); //$NON-NLS-1$
		textfieldDecoration.hide();

		Label descriptionLabel = new Label(group, SWT.NONE);
		descriptionLabel.setText(Messages.CaseState_LabelDescription);

		Text descriptionText = new Text(group, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Registering the group lets the getters find this group's widgets later.
		groups.put(group, new TextieldWrapper(nameText, descriptionText, textfieldDecoration));

		return group;
	}

	private void createButtonListeners()
	{
		addButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Appends a state named "[new]" with a null description and a fresh random UUID,
				// then selects the last element so the form shows it.
				getBean().getCaseStates().add(new CaseState("[new]", null, UUID.randomUUID()));

				setListSelectionAndRefresh(new StructuredSelection(getBean().getCaseStates().get(getBean().getCaseStates().size() - 1)));

				markDirty();
			}
		});

		deleteButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Deletion happens only when a state is selected, but the warning is shown and the
				// editor marked dirty either way.
				getListViewerSelection().ifPresent(s -> handleDeleteCaseData(s));

				deleteWarning.setVisible(true);
				markDirty();
			}
		});

		moveDownButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The move buttons are enabled only when the selection has a neighbour in that
				// direction, so the swap index stays inside the list.
				getListViewerSelection().ifPresent(s -> handleMoveDown(s));

				markDirty();
			}
		});

		moveUpButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				getListViewerSelection().ifPresent(s -> handleMoveUp(s));

				markDirty();
			}
		});
	}

	private void setListSelectionAndRefresh(StructuredSelection selection)
	{
		// Refresh runs first so that an added or moved element is already in the viewer.
		// setSelection with reveal scrolls to it and notifies the selection listener, which
		// refills the form and buttons.
		caseStatesListViewer.refresh();
		caseStatesListViewer.setSelection(selection, true);
	}

	private void handleDeleteCaseData(CaseState selection)
	{
		// Selects the state before the deleted one, or the new first state when the first was
		// deleted. For [A,B,C], deleting B (index 1) selects get(0)=A; deleting A (index 0 becomes
		// 1) leaves [B,C] and selects get(0)=B.
		int index = getBean().getCaseStates().indexOf(selection);
		if (index == 0)
		{
			index++;
		}

		getBean().getCaseStates().remove(selection);

		// When no state is left there is nothing to select, so the form is cleared and the buttons
		// are disabled directly.
		if (getBean().getCaseStates().isEmpty())
		{
			caseStatesListViewer.refresh();
			handleListViewerDeselection();
		}
		else
		{
			setListSelectionAndRefresh(new StructuredSelection(getBean().getCaseStates().get(index - 1)));
		}
	}

	private void handleMoveDown(CaseState selection)
	{

		// Reselecting the same object after the swap re-evaluates which move buttons are enabled
		// at its new index.
		Collections.swap(getBean().getCaseStates(), getBean().getCaseStates().indexOf(selection), getBean().getCaseStates().indexOf(selection) + 1);

		setListSelectionAndRefresh(new StructuredSelection(selection));
	}

	private void handleMoveUp(CaseState selection)
	{

		Collections.swap(getBean().getCaseStates(), getBean().getCaseStates().indexOf(selection), getBean().getCaseStates().indexOf(selection) - 1);

		setListSelectionAndRefresh(new StructuredSelection(selection));
	}

	private void createViewerListener()
	{
		caseStatesListViewer.addSelectionChangedListener(e ->
		{

			if (getListViewerSelection().isPresent())
			{
				handleListViewerSelection(getListViewerSelection().get());
			}
			else
			{
				handleListViewerDeselection();
			}
		});
	}

	private Optional<CaseState> getListViewerSelection()
	{
		// An empty viewer selection gives an empty Optional; otherwise the first element is cast
		// to CaseState.
		return Optional.of(caseStatesListViewer).map(StructuredViewer::getStructuredSelection).filter(s -> !s.isEmpty()).map(IStructuredSelection.class::cast)
				.map(IStructuredSelection::getFirstElement).map(e -> (CaseState) e);
	}

	private void handleListViewerSelection(CaseState caseState)
	{
		enableButtonsAndSetValues(getBean().getCaseStates(), caseState, stateGroup);
	}

	private void handleListViewerDeselection()
	{
		this.deleteButton.setEnabled(false);
		this.moveDownButton.setEnabled(false);
		this.moveUpButton.setEnabled(false);
		// Clearing the fields fires the modify listeners, but they do nothing because no state is
		// selected.
		getNameTextfield(stateGroup).setText("");
		getDescriptionTextfield(stateGroup).setText("");
	}

	private Text getNameTextfield(Group group)
	{
		return groups.get(group).getName();
	}

	private Text getDescriptionTextfield(Group group)
	{
		return groups.get(group).getDescription();
	}

	protected ControlDecoration getTextfieldDecoration(Group group)
	{
		return groups.get(group).getTextfieldDecoration();
	}

	private void enableButtonsAndSetValues(List<CaseState> list, CaseState selection, Group activeGroup)
	{
		// setText fires the modify listeners, which write these same values back into the selected
		// state; a null name or description is shown as "".
		getNameTextfield(activeGroup).setText(Optional.ofNullable(selection.getName()).orElse(""));
		getDescriptionTextfield(activeGroup).setText(Optional.ofNullable(selection.getDescription()).orElse(""));

		getNameTextfield(activeGroup).setFocus();
		// Puts the caret at the end of the name so typing appends to it.
		getNameTextfield(activeGroup).setSelection(getNameTextfield(activeGroup).getText().length());
		this.deleteButton.setEnabled(true);

		// For a list of three, index 0 disables up, index 2 disables down, and a one-element list
		// disables both.
		if (list.indexOf(selection) == 0)
		{
			this.moveUpButton.setEnabled(false);
		}
		else
		{
			this.moveUpButton.setEnabled(true);
		}

		if (list.indexOf(selection) == list.size() - 1)
		{
			this.moveDownButton.setEnabled(false);
		}
		else
		{
			this.moveDownButton.setEnabled(true);
		}
	}

	private void createFormListeners()
	{
		getNameTextfield(stateGroup).addModifyListener(e ->
		{
			getListViewerSelection().ifPresent(s -> handleCaseDataName(s, stateGroup));
		});

		getDescriptionTextfield(stateGroup).addModifyListener(es ->
		{
			getListViewerSelection().ifPresent(s -> handleCaseDataDescription(s, stateGroup));
		});
	}

	private void handleCaseDataName(CaseState selection, Group activeGroup)
	{
		// The name is written to the model on every modification, and the viewer is refreshed so
		// the list label follows the typing.
		selection.setName(getNameTextfield(activeGroup).getText());
		caseStatesListViewer.refresh();
		// Marks dirty only when the selection is the state recorded by the last description change
		// and its new name differs from the recorded name. The recorded name is then updated.
		if (selection.equals(selectedCaseState) && !selectedCaseState.getName().equals(selectedCaseStateName))
		{
			markDirty();
		}

		selectedCaseStateName = selection.getName();

		// Check for duplicates
		Set<String> duplicates = findDuplicateNames();
		// The duplicate message is shown only when the current text is itself a duplicate. For
		// [Open, Open] the set is {Open}, so typing "Open" shows it.
		if (!duplicates.isEmpty())
		{
			if (duplicates.contains(getNameTextfield(activeGroup).getText()))
			{
				getTextfieldDecoration(activeGroup).setDescriptionText(NLS.bind(Messages.Case_AlreadyExists, getNameTextfield(activeGroup).getText()));
				getTextfieldDecoration(activeGroup).show();
			}
			else
			{
				getTextfieldDecoration(activeGroup).hide();
			}
		}
		else
		{
			getTextfieldDecoration(activeGroup).hide();
		}

		// Runs after the duplicate check, so for an empty name the empty message wins even if ""
		// also counts as a duplicate.
		if (getNameTextfield(activeGroup).getText().isEmpty())
		{
			getTextfieldDecoration(activeGroup).setDescriptionText(Messages.Case_Empty);
			getTextfieldDecoration(activeGroup).show();
		}
	}

	private void handleCaseDataDescription(CaseState selection, Group activeGroup)
	{
		selection.setDescription(getDescriptionTextfield(activeGroup).getText());
		// Same dirty rule as for the name, then this state becomes the recorded one, along with
		// its description.
		if (selection.equals(selectedCaseState) && !selectedCaseState.getDescription().equals(selectedCaseStateDescription))
		{
			markDirty();
		}

		selectedCaseState = selection;
		selectedCaseStateDescription = selection.getDescription();
	}

	private Set<String> findDuplicateNames()
	{
		Set<String> duplicates = new HashSet<String>();
		Set<String> uniques = new HashSet<String>();

		for (CaseState cs : getBean().getCaseStates())
		{
			// A failed add to uniques means the name was seen before. For [a,b,a,a] the result is
			// {a}; null names are counted the same way.
			if (!uniques.add(cs.getName()))
			{
				duplicates.add(cs.getName());
			}
		}

		return duplicates;
	}

	/**
	 * Holds one form group's name field, description field and error decoration.
	 */
	private static class TextieldWrapper
	{
		private Text name;
		private Text description;
		private ControlDecoration textfieldDecoration;

		public TextieldWrapper(Text name, Text description, ControlDecoration textfieldDecoration)
		{
			this.name = name;
			this.description = description;
			this.textfieldDecoration = textfieldDecoration;
		}

		public Text getName()
		{
			return name;
		}

		public Text getDescription()
		{
			return description;
		}

		public ControlDecoration getTextfieldDecoration()
		{
			return textfieldDecoration;
		}

	}
}
