/*
 * Shows a human task bean as a form with a title and description bound to the task through JFace
 * data binding, plus General, Business Data, Actions and Settings tabs built from the task and
 * from the case states and case data of the enclosing root process. init takes the repository file
 * from the editor input, createPartControl makes a scroll area, and createUI reads the bean, loads
 * the process model, then builds a fresh container and binding context inside it. Registered as a
 * repository listener, the editor rebuilds the whole UI when the process's case-state or
 * domain-model file changes. Before content is produced, unchecked business data is pruned from
 * the task, and after saving the UI is rebuilt. Most widget changes call markDirty.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask;

import com.google.common.base.Strings;

import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.ActionTab;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.BusinessDataTab;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.GeneralTab;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs.SettingsTab;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.validator.NoEmptyStringValidator;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategory;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.Action;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.CaseDomainModelListener;
import de.lanritro.x4frontend.server.service.project.CaseStatesListener;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.dom4j.DocumentException;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class GraphicalHumanTaskEditor extends VisualBeanEditor<HumanTask> implements CaseStatesListener,
        CaseDomainModelListener {

    /**
     * The bean from getBean, re-read on every createUI; the bindings and tabs write into this
     * object directly.
     */
    private HumanTask humanTask;
    private List<CaseCategory> caseData;
    private List<CaseState> caseStates;
    private DataBindingContext dataBindingContext;
    private Composite container;
    private ScrolledComposite scrollArea;
    private RepositoryFile file;
    private GeneralTab generalTab;
    private BusinessDataTab businessDataTab;
    private ActionTab actionsTab;
    private SettingsTab settingsTab;
    /**
     * Stays null unless a parent root process was found and parsed; the listener callbacks and the
     * case data and case state getters all check for null.
     */
    private BpmProcessModel processModel;
    /**
     * Last business data item whose display name field changed; compared in
     * handleBusinessDataDisplayName to tell further edits of one item from a switch to another.
     */
    private TaskBusinessData oldTaskBusinessData;
    /**
     * Same role as oldTaskBusinessData, for the actions tab.
     */
    private Action oldAction;
    /**
     * Null until the first createUI; validate reads the current title from it.
     */
    private Text titleText;

    /**
     * Registers with the repository singleton at construction; dispose removes both registrations,
     * so each constructed editor must be disposed to balance them.
     */
    public GraphicalHumanTaskEditor() {
        ProjectRepository.INSTANCE.addCaseStatesListener(this);
        ProjectRepository.INSTANCE.addCaseDomainModelListener(this);
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        // The input is assumed to be a BeanEditorInput, and any other type throws
        // ClassCastException; the file is needed by getBpmProcessModel, so init must run before
        // createPartControl.
        this.file = ((BeanEditorInput) input).getRepositoryFile();
    }

    @Override
    public void createPartControl(final Composite parent) {
        super.createPartControl(parent);
        // The scroll area is created once per part; later rebuilds only replace its content.
        this.scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        this.scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.scrollArea.setExpandVertical(true);
        this.scrollArea.setExpandHorizontal(true);
        createUI();
    }

    /**
     * Order matters: initializeData must run first because the panels and tabs read humanTask,
     * caseStates, caseData and the new binding context.
     */
    public void createUI() {
        initializeData();
        createContainer();
        createTitleAndDescriptionPanel(this.container);
        createTabPanel(this.container);
        // Ties the binding context's lifetime to this container, so the bindings made in this pass
        // are released together with their widgets.
        this.container.addDisposeListener(e -> this.dataBindingContext.dispose());
        this.scrollArea.setContent(this.container);
    }

    /**
     * Refresh UI.
     */
    protected void refreshUI() {
        // Disposing the container fires the listener added in createUI and disposes the old
        // binding context; createUI then builds new widgets, bindings and tabs, with General
        // selected again.
        this.container.dispose();
        createUI();
    }

    @Override
    public void caseStatesUpdated(final RepositoryPath updatedFilePath) {
        // Reacts only when a process model exists and the changed path is exactly the process's
        // case-state file; changes to any other file are ignored.
        if (this.processModel != null && isUpdatedFile(updatedFilePath, this.processModel::getCaseStatePath)) {
            // The states are reloaded into the model before the rebuild, so the rebuilt tabs get
            // the current list.
            this.processModel.loadCaseStates();
            refreshUI();
        }
    }

    @Override
    public void caseDomainModelUpdated(final RepositoryPath updatedFilePath) {
        // Same check as for case states, against the process's domain-model path.
        if (this.processModel != null && isUpdatedFile(updatedFilePath, this.processModel::getDomainModelPath)) {
            this.processModel.loadCaseDomainModel();
            refreshUI();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        ProjectRepository.INSTANCE.removeCaseStatesListener(this);
        ProjectRepository.INSTANCE.removeCaseDomainModelListener(this);
    }

    @Override
    public String getContent() {
        // Keeps only checked categories, pruning children at every depth; the bean itself is
        // changed, not a copy, before super serializes it.
        this.humanTask.getBusinessData().setCategories(onlyChecked(this.humanTask.getBusinessData().getCategories()));
        return super.getContent();
    }

    /**
     * The save dropped the unchecked business data from the task: the tabs are built anew from it, so that they
     * offer the process's business data again and what is checked next is saved too.
     */
    @Override
    public void afterSave() {
        refreshUI();
    }

    /**
     * True only when the title widget exists and holds at least one character; a title of two
     * spaces counts as filled, because Strings.isNullOrEmpty does not trim.
     */
    public boolean validate() {
        if (this.titleText != null && !Strings.isNullOrEmpty(this.titleText.getText())) {
            return true;
        }
        return false;
    }

    private void createContainer() {
        // The container must be a child of the scroll area so setContent in createUI can show it.
        this.container = new Composite(this.scrollArea, SWT.NONE);
        this.container.setLayout(new GridLayout(1, false));
    }

    private void initializeData() {
        this.humanTask = (HumanTask) getBean();
        // Sets processModel as a side effect, which getCaseData and getCaseStates below rely on.
        getBpmProcessModel();
        this.caseData = getCaseData();
        this.caseStates = getCaseStates();
        // A new context on every call, since the previous one is disposed with its container.
        this.dataBindingContext = new DataBindingContext();
    }

    private void getBpmProcessModel() {
        // A file with no parent root process leaves processModel as it was, so the tabs get empty
        // case lists when it is still null.
        final Optional<RepositoryPath> bpmProcess = this.file.getPath().getParentRootProcess();
        if (bpmProcess.isPresent()) {
            try {
                final RepositoryFile bpmProcessFile = new RepositoryFile(this.file.getProject(), bpmProcess.get());
                this.processModel = BpmProcessModel.parseProcess(Utils.readXML(bpmProcessFile), bpmProcessFile);
            } catch (DocumentException | IOException e) {
                // A parse or read failure is shown to the user and logged, and the editor still
                // builds with whatever processModel held before.
                DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR,
                        e.getMessage());
                FrontEnd.getDefault().logException(e);
            }
        }
    }

    /**
     * The supplier defers the path lookup to the call; the result is true only when the process
     * declares that file and its path equals the updated one, so a process with no case-state file
     * gives false.
     */
    private boolean isUpdatedFile(final RepositoryPath updatedFilePath,
            final Supplier<Optional<RepositoryPath>> caseFileSupplier) {
        final Optional<RepositoryPath> caseFile = caseFileSupplier.get();
        if (caseFile.isPresent() && caseFile.get().equals(updatedFilePath)) {
            return true;
        }
        return false;
    }

    /**
     * Without a process model the business data tab is offered an empty list rather than null.
     */
    private List<CaseCategory> getCaseData() {
        if (this.processModel == null) {
            return Collections.emptyList();
        }
        return this.processModel.getCaseData();
    }

    private List<CaseState> getCaseStates() {
        if (this.processModel == null) {
            return Collections.emptyList();
        }
        return this.processModel.getCaseStates();
    }

    private void createTitleAndDescriptionPanel(final Composite container) {
        final Composite titleAndDescriptionPanel = initializeTitleAndDescriptionPanel(container);
        addTitleLabel(titleAndDescriptionPanel);
        addDescriptionLabel(titleAndDescriptionPanel);
    }

    private Composite initializeTitleAndDescriptionPanel(final Composite container) {
        final Composite titleAndDescriptionPanel = new Composite(container, SWT.NONE);
        titleAndDescriptionPanel.setLayout(new GridLayout(1, false));
        // Grabs horizontal space only, so the tab folder below, which grabs both ways, takes the
        // extra height.
        GridDataFactory.fillDefaults().grab(true, false).applyTo(titleAndDescriptionPanel);
        return titleAndDescriptionPanel;
    }

    private void addTitleLabel(final Composite titleAndDescriptionPanel) {
        final Label titleLabel = new Label(titleAndDescriptionPanel, SWT.NONE);
        titleLabel.setText(Messages.HumanTaskEditor_LabelTitle);
        this.titleText = new Text(titleAndDescriptionPanel, SWT.SINGLE | SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(this.titleText);
        // The title is the only field validated as non-empty; validate and isValidModel of the
        // multipage editor depend on the same field.
        bindTextFieldValueWithNotEmptyValidation(this.titleText, HumanTask.class, "title", this.humanTask);
    }

    private void addDescriptionLabel(final Composite titleAndDescriptionPanel) {
        final Label descriptionLabel = new Label(titleAndDescriptionPanel, SWT.NONE);
        descriptionLabel.setText(Messages.HumanTaskEditor_LabelDescription);
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(descriptionLabel);
        final Text descriptionText = new Text(titleAndDescriptionPanel, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        // The height hint is three text lines: with a line height of 15 pixels the box asks for 45
        // pixels, and the vertical scroll bar covers longer text.
        GridDataFactory.fillDefaults().grab(true, false).hint(descriptionText.getSize().x, 3 * descriptionText.getLineHeight()).applyTo(descriptionText);
        bindTextFieldValue(descriptionText, HumanTask.class, "description", this.humanTask);
    }

    private void createTabPanel(final Composite container) {
        final CTabFolder tabFolder = createTabFolder(container);
        final CTabItem generalTabItem = addGeneralTab(tabFolder);
        addBusinessDataTab(tabFolder);
        addActionsTab(tabFolder);
        addSettingsTab(tabFolder);
        // Each rebuild opens on the General tab, whatever tab was shown before.
        tabFolder.setSelection(generalTabItem);
    }

    private CTabFolder createTabFolder(final Composite container) {
        final CTabFolder tabFolder = new CTabFolder(container, SWT.BORDER | SWT.FLAT);
        tabFolder.setLayout(new GridLayout());
        // Display.getCurrent is non-null only on the UI thread, so this must run there.
        tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
        GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFolder);
        return tabFolder;
    }

    private CTabItem addGeneralTab(final CTabFolder tabFolder) {
        final CTabItem generalTabItem = new CTabItem(tabFolder, SWT.NONE);
        generalTabItem.setText(Messages.HumanTaskEditor_TabGeneral);
        // Unlike the other tabs, General gets no binding context; its dirty marking comes only
        // from the listeners in addGeneralTabListeners.
        this.generalTab = new GeneralTab(this.humanTask, this.caseStates);
        generalTabItem.setControl((this.generalTab.createGeneralTabControl(tabFolder)));
        // The three deadline composites are handed on so every radio handler receives all of them.
        addGeneralTabListeners(this.generalTab.getDurationDeadlineComposite(), this.generalTab.getUntilDeadlineComposite(),
                this.generalTab.getDeadlineCaseStateComposite());
        return generalTabItem;
    }

    private void addBusinessDataTab(final CTabFolder tabFolder) {
        final CTabItem businessDataTabItem = new CTabItem(tabFolder, SWT.NONE);
        businessDataTabItem.setText(Messages.HumanTaskEditor_TabBusinessData);
        this.businessDataTab = new BusinessDataTab(this.humanTask, this.caseData, this.dataBindingContext);
        businessDataTabItem.setControl(this.businessDataTab.createBusinessDataTabControl(tabFolder));
        addBusinessDataTabListeners();
    }

    private void addActionsTab(final CTabFolder tabFolder) {
        final CTabItem actionsTabItem = new CTabItem(tabFolder, SWT.NONE);
        actionsTabItem.setText(Messages.HumanTaskEditor_TabActions);
        this.actionsTab = new ActionTab(this.humanTask, this.caseStates, this.dataBindingContext);
        actionsTabItem.setControl(this.actionsTab.createActionsTabControl(tabFolder));
        addActionsTabListeners();
    }

    private void addSettingsTab(final CTabFolder tabFolder) {
        final CTabItem settingsTabItem = new CTabItem(tabFolder, SWT.NONE);
        settingsTabItem.setText(Messages.HumanTaskEditor_TabSettings);
        this.settingsTab = new SettingsTab(this.humanTask, this.dataBindingContext);
        settingsTabItem.setControl(this.settingsTab.createRestrictionsTabControl(tabFolder));
        addSettingsTabListeners();
    }

    /**
     * Bind value.
     *
     * @param textfield
     * @param beanClass
     * @param property
     * @param objectToObserve
     */
    private void bindTextFieldValueWithNotEmptyValidation(final Text textfield, final Class<?> beanClass,
            final String property, final Object objectToObserve) {
        // The widget-to-model direction runs through NoEmptyStringValidator after conversion; the
        // model-to-widget direction uses the default strategy, passed as null.
        final IObservableValue modelValue = PojoProperties.value(beanClass, property).observe(objectToObserve);
        final IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
        final UpdateValueStrategy updateStrategy = new UpdateValueStrategy();
        updateStrategy.setAfterConvertValidator(new NoEmptyStringValidator());
        // When validation fails the model keeps its previous title, and the decoration at the top
        // left of the field shows the status.
        final Binding binding = this.dataBindingContext.bindValue(widgetValue, modelValue, updateStrategy, null);
        ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEFT);
        // Dirty marking follows changes of the binding's validation status, not a modify listener
        // as in bindTextFieldValue.
        binding.getValidationStatus().addChangeListener(e -> markDirty());
    }

    /**
     * Bind value.
     *
     * @param textfield
     * @param beanClass
     * @param property
     * @param objectToObserve
     */
    private void bindTextFieldValue(final Text textfield, final Class<?> beanClass, final String property,
            final Object objectToObserve) {
        final IObservableValue modelValue = PojoProperties.value(beanClass, property).observe(objectToObserve);
        final IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
        // Default strategies both ways, with no validation; every modify event marks the editor
        // dirty.
        this.dataBindingContext.bindValue(widgetValue, modelValue);
        textfield.addModifyListener(e -> markDirty());
    }

    /**
     * Each handler calls the tab's own handler first and marks the editor dirty after it.
     */
    private void addGeneralTabListeners(final Composite durationDeadlineComposite,
            final Composite untilDeadlineComposite, final Composite deadlineCaseStateComposite) {
        this.generalTab.getNoDeadlineRadio().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.noDeadlineRadioSelectionListener(durationDeadlineComposite, untilDeadlineComposite,
                        deadlineCaseStateComposite, e);
                markDirty();
            }
        });
        this.generalTab.getDurationDeadlineRadio().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.durationDeadlineRadioSelectionListener(durationDeadlineComposite,
                        untilDeadlineComposite, deadlineCaseStateComposite, e);
                markDirty();
            }
        });
        this.generalTab.getUntilDeadlineRadio().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.untilDeadlineRadioSelectionListener(durationDeadlineComposite,
                        untilDeadlineComposite, deadlineCaseStateComposite, e);
                markDirty();
            }
        });
        // One adapter is shared by the date and the time control.
        final SelectionAdapter dateTimeChangeAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.dateTimeChangeAdapterListener();
                markDirty();
            }
        };
        this.generalTab.getUntilDateDeadlineText().addSelectionListener(dateTimeChangeAdapter);
        this.generalTab.getUntilTimeDeadlineText().addSelectionListener(dateTimeChangeAdapter);
        this.generalTab.getDurationDaysDeadlineSpinner().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.durationDaysDeadlineSpinnerSelectionListener(e);
                // SelectionAdapter's default method does nothing, so only the tab handler and
                // markDirty have an effect.
                super.widgetSelected(e);
                markDirty();
            }

        });
        this.generalTab.getDurationHoursDeadlineSpinner().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.durationHoursDeadlineSpinnerSelectionListener(e);
                super.widgetSelected(e);
                markDirty();
            }

        });
        this.generalTab.getDurationMinutesDeadlineSpinner().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                GraphicalHumanTaskEditor.this.generalTab.durationMinutesDeadlineSpinnerSelectionListener(e);
                super.widgetSelected(e);
                markDirty();
            }

        });
        this.generalTab.getDeadlineCaseStateCombo().addSelectionChangedListener(e -> {
            GraphicalHumanTaskEditor.this.generalTab.deadlineCaseStateCombeSelectionChangedListener(e);
            markDirty();
        });

        // Owner and group edits only mark the editor dirty; nothing here writes them to the task.
        this.generalTab.getOwnerText().addModifyListener(e -> markDirty());
        this.generalTab.getAssignedUserGroupText().addModifyListener(e -> markDirty());
    }

    private void addBusinessDataTabListeners() {
        this.businessDataTab.getReadOnlyCheckBox().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The checkbox handler is given whatever task data is selected at the moment of
                // the click.
                GraphicalHumanTaskEditor.this.businessDataTab.readOnlyCheckBoxSelectionListener(GraphicalHumanTaskEditor.this.businessDataTab.getSelectedTaskData(), e);
                markDirty();
            }
        });
        this.businessDataTab.getBusinessDataTreeViewer().addCheckStateListener(event -> {
            GraphicalHumanTaskEditor.this.businessDataTab.businessDataTreeViewerCheckStateListener(GraphicalHumanTaskEditor.this.businessDataTab.getBusinessDataTreeViewer(), event);
            markDirty();
        });

        // Display-name edits are dirty-marked only through handleBusinessDataDisplayName, and only
        // while the list has a selection.
        this.businessDataTab.getDisplayNameText()
                .addModifyListener(e -> GraphicalHumanTaskEditor.this.businessDataTab.getListViewerSelection()
                        .ifPresent(GraphicalHumanTaskEditor.this::handleBusinessDataDisplayName));
        this.businessDataTab.getKeyIdentifierCombo().addModifyListener(e -> markDirty());
    }

    private void addActionsTabListeners() {
        this.actionsTab.getActionsListViewer().addCheckStateListener(event -> {
            GraphicalHumanTaskEditor.this.actionsTab.actionsListViewerCheckStateListener(event);
            markDirty();
        });
        this.actionsTab.getDisplayNameText()
                .addModifyListener(e -> GraphicalHumanTaskEditor.this.actionsTab.getListViewerSelection()
                        .ifPresent(GraphicalHumanTaskEditor.this::handleActionDisplayName));
    }

    private void addSettingsTabListeners() {
        // Settings values are not handled here; each button only marks the editor dirty on
        // selection.
        this.settingsTab.getButtons().forEach(this::addSelectionListener);
    }

    /**
     * Adds the selection listener.
     *
     * @param b
     */
    private void addSelectionListener(final Button b) {
        b.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                markDirty();
            }
        });
    }

    /**
     * Handle business data display name.
     *
     * @param taskBusinessData
     */
    private void handleBusinessDataDisplayName(final TaskBusinessData taskBusinessData) {
        // The first modify event seen for a newly selected item only records it; a later one for
        // an equal item marks dirty. Selecting A after B gives no mark, and typing into A then
        // does.
        if (taskBusinessData.equals(this.oldTaskBusinessData)) {
            markDirty();
        }
        this.oldTaskBusinessData = taskBusinessData;
    }

    /**
     * Handle action display name.
     *
     * @param action
     */
    private void handleActionDisplayName(final Action action) {
        // Same rule as for business data: the first modify event for a new action only records it.
        if (action.equals(this.oldAction)) {
            markDirty();
        }
        this.oldAction = action;
    }

    /**
     * Example: [A checked with children [a1 checked, a2 unchecked], B unchecked] becomes [A with
     * [a1]]; children of an unchecked parent are dropped with it even when checked.
     */
    private <T extends TaskBusinessData> List<T> onlyChecked(final List<T> allData) {
        // Returning the same list here is needed because the loop below clears the list it passed
        // in and refills it from the result; with an empty list nothing can be lost.
        if (allData.isEmpty()) {
            return allData;
        }
        final List<T> result = allData.stream().filter(TaskBusinessData::isChecked).collect(Collectors.toList());
        for (final T element : result) {
            final List<TaskBusinessData> filteredChildren = onlyChecked(element.getChildren());
            // The children list is emptied and refilled in place, since the element only offers
            // its list through getChildren.
            element.getChildren().clear();
            element.getChildren().addAll(filteredChildren);
        }
        return result;
    }
}
