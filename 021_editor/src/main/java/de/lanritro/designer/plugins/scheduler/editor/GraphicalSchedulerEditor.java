package de.lanritro.designer.plugins.scheduler.editor;

import com.google.common.base.Strings;

import de.lanritro.designer.plugins.scheduler.editor.contextmenu.SchedulerEditorContextMenu;
import de.lanritro.designer.plugins.scheduler.editor.cron.Daily;
import de.lanritro.designer.plugins.scheduler.editor.cron.Hourly;
import de.lanritro.designer.plugins.scheduler.editor.cron.Minute;
import de.lanritro.designer.plugins.scheduler.editor.cron.Monthly;
import de.lanritro.designer.plugins.scheduler.editor.cron.Weekly;
import de.lanritro.designer.plugins.scheduler.editor.cron.Yearly;
import de.lanritro.designer.plugins.scheduler.editor.dnd.ProcessPathDropTargetAdapter;
import de.lanritro.designer.plugins.scheduler.editor.img.Icons;
import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.designer.plugins.scheduler.editor.nattable.ParametersNatTable;
import de.lanritro.designer.plugins.scheduler.editor.provider.SchedulerTreeContentProvider;
import de.lanritro.designer.plugins.scheduler.editor.provider.SchedulerTreeLabelProvider;
import de.lanritro.designer.plugins.scheduler.editor.types.Type;
import de.lanritro.designer.plugins.scheduler.editor.validator.NoEmptyStringValidator;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionStartup;
import de.lanritro.x4.plugins.scheduler.api.beans.Parameter;
import de.lanritro.x4.plugins.scheduler.api.beans.Schedule;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.jface.cdatetime.CDateTimeObservableValue;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.wst.sse.ui.internal.preferences.ui.ScrolledPageContent;

/**
 * Scheduler graphical editor. The graphical editor is build useing a left tree viewer composite and
 * right editor composites for each execution type (cron, startup)
 * <p>
 * The composite can create four main parts:
 * <ul>
 * <li>Tree viewer part</li>
 * <li>Common execution parts (Name, process, is active, parameters)</li>
 * <li>Startup execution parts (Start date, End date)</li>
 * <li>Cron execution part (Cron editor composites and cron expression editable text)</li>
 * </ul>
 *
 */
public class GraphicalSchedulerEditor extends VisualBeanEditor<Schedule> {

  private TreeViewer treeViewer;
  private StackLayout stackLayout;
  private Composite rightPane;
  private Text processPath;
  /**
   * Set only when an execution is selected in the tree. It keeps its value while a String element
   * is selected.
   */
  private ExecutionBase selectedExecutionBean;
  private ScrolledComposite scrollArea;
  private Composite content;
  private Text textCronExpression;
  private StackLayout stackLayoutFronCron;
  // Composites for each cron type
  private Composite compositeMinutes;
  private Composite compositeHours;
  private Composite compositeDaily;
  private Composite compositeWeekly;
  private Composite compositeMonthly;
  private Composite compositeYearly;
  private Composite parentContentForCronSpace;
  /**
   * Refers to the combo of the most recently built cron pane.
   */
  private Combo comboCronType;

  // Cron UI creation
  private Minute minutes;
  private Hourly hourly;
  private Daily daily;
  private Monthly monthly;
  private Weekly weekly;
  private Yearly yearly;

  // Id of the execution whose cron editors are shown; cron generation is only allowed for this execution
  private UUID selectedExecutionId;

  // Constants
  private static final String[] CRON_SELECTION_ARRAY = {Messages.minutes, Messages.hourly, Messages.daily, Messages.weekly, Messages.monthly, Messages.yearly};

  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);

    // The scroll area is created on the same parent after the superclass controls.
    scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    scrollArea.setExpandVertical(true);
    scrollArea.setExpandHorizontal(true);
    // With both expand flags set, the content fills the viewport but is never made smaller than
    // these minimums. Below them, scroll bars appear.
    scrollArea.setMinWidth(666);
    scrollArea.setMinHeight(444);

    createUI();
  }

  @Override
  protected void refreshUI() {
    // The whole content tree is disposed and rebuilt. The tree viewer, right pane and their
    // layouts are all recreated by createUI.
    content.dispose();
    createUI();
  }

  /**
   * Deletes the selected execution item from the tree viewer and also refreshes
   * the whole UI. Before deleting, checks if the selected item is valid and
   * user confirms the deletion operation.
   */
  public void deleteExecutionFromTreeViewer() {

    // String elements in the tree are not executions, so Delete does nothing while one is
    // selected. The selectedExecutionBean field keeps the last execution chosen and is never
    // cleared by this method.
    if (selectedExecutionBean != null
        && !(((TreeSelection)treeViewer.getSelection()).getFirstElement() instanceof String)) {
      boolean confirm =
          DialogFactory.openConfirm(new Shell(), Messages.confirmDeleteScheduler,
              String.format(Messages.deleteMessageScheduler, selectedExecutionBean.getName()));
      if (confirm) {
        // Delete from UI
        treeViewer.remove(selectedExecutionBean);
        // Delete from bean
        getBean().getExecutionList().remove(selectedExecutionBean);
        markDirty();
        treeViewer.refresh();
        // Selecting the first remaining execution fires the selection listener, which rebuilds the
        // right pane for it. When no execution is left, the whole UI is rebuilt instead, so the
        // deleted execution no longer appears in the right pane.
        if (getBean().getExecutionList() != null && !getBean().getExecutionList().isEmpty()) {
          treeViewer.setSelection(new StructuredSelection(getBean().getExecutionList().get(0)),
              true);
        } else {
          refreshUI();
        }
      }
    }

  }

  /**
   * Extended method from vertical bean, for checking if each created execution has
   * valid fields before putting the value in the Schedule bean.
   */
  @Override
  protected boolean validateModel() {
    // Check for each execution to see that required fields (Common fields, Cron expression)
    // are filled and date for startup execution are right.
    for (ExecutionBase execution : getBean().getExecutionList()) {
      // Check for required fields (Common fields, Cron expression)
      if (!isValidExecution(execution)) {
        // Validation stops at the first failing execution, so at most one error dialog is shown.
        // The check order decides which message appears. An empty list is valid.
        return showErrorMessageAndReturnInvalidModel(String.format(Messages.validationMessageScheduler, execution.getName()));
      }
      // Check for valid dates (start and End date)
      if (!areValidDatesForStartupExecution(execution)) {
        return showErrorMessageAndReturnInvalidModel(String.format(Messages.invalidDatesForStartup, execution.getName()));
      }
      // Check for empty Parameters
      if (!isValidParameterList(execution)) {
        return showErrorMessageAndReturnInvalidModel(String.format(Messages.validationMessageSchedulerParameters, execution.getName()));
      }
    }
    return true;
  }

  // ~ Private methods ================================================================================================================================================

  /**
   * Creates the Main editor UI parts (Tree viewer, right part Editor) and
   * loads the Tree viewer and creates the context menu for the left part.
   */
  private void createUI() {
    // Create content Composite
    content = new Composite(scrollArea, SWT.NONE);
    content.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

    // ~ Left part for executions actions and Tree viewer ===========================

    Group groupTreeExecution = new Group(content, SWT.NONE);
    groupTreeExecution.setText(Messages.executions);
    groupTreeExecution.setLayout(new GridLayout(1, false));
    // Set the grid data for the left Tree Viewer
    GridData gridData = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
    gridData.widthHint = 300;
    // A height hint of 0 keeps the tree's preferred height from growing the content. The group's
    // height comes only from the vertical fill and grab.
    gridData.heightHint = 0;
    groupTreeExecution.setLayoutData(gridData);

    // Creates the buttons for New executions (Only one level deep) and their listeners
    Group groupNewExecutions = new Group(groupTreeExecution, SWT.NONE);
    groupNewExecutions.setText(Messages.newExecutions);
    groupNewExecutions.setLayout(new GridLayout(2, false));
    groupNewExecutions.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    createNewExecutionButtons(groupNewExecutions, Type.Cron);
    createNewExecutionButtons(groupNewExecutions, Type.Startup);

    // Creates the Tree viewer (Listeners are set also) and populates the Tree viewer
    createTreeViewer(groupTreeExecution);

    // ~ Right part for present and configure execution parts =======================

    rightPane = new Composite(content, SWT.NONE);
    // Set the grid data for the Bottom part, giving it priority to grow
    GridData gridDataScope = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
    gridDataScope.widthHint = 500;
    // As with the tree group, the zero height hint leaves the pane's height to the fill and grab
    // settings.
    gridDataScope.heightHint = 0;
    rightPane.setLayoutData(gridDataScope);
    stackLayout = new StackLayout();
    rightPane.setLayout(stackLayout);

    scrollArea.setContent(content);

    // Lays out the left group once the tree viewer has been added to it.
    groupTreeExecution.layout();
  }

  /**
   * Creates the buttons for creating new cron or startup executions, the method also
   * configures each button with the right click listener.
   *
   * @param groupNewExecutions
   *          - Scheduler left part, give the group to where the button is attached
   * @param executionType
   *          - For which execution type the button should be created and which listener it should
   *          configure
   */
  private void createNewExecutionButtons(Group groupNewExecutions, Type executionType) {
    // Button creation label, text, listener etc.
    Button cronButton = new Button(groupNewExecutions, SWT.PUSH);
    cronButton.setText(executionType.toString());
    // Any type other than Cron gets the startup icon.
    cronButton.setImage(executionType.equals(Type.Cron) ? Icons.CRON_16.getImage() : Icons.STARTUP_16.getImage());
    cronButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    cronButton.addListener(SWT.Selection,
                           event -> addNewExecutionToTreeViewer(executionType.equals(Type.Cron) ? new ExecutionCron() : new ExecutionStartup()));
  }

  /**
   * Creates the tree view UI, add to it the listeners which will act when a different execution is clicked (refresh the right part composite with the correct execution fields and
   * values).
   *
   * @param groupTree
   *          - Parent part for the tree viewer
   */
  private void createTreeViewer(Group groupTree) {
    treeViewer = new TreeViewer(groupTree, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
    treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    treeViewer.setContentProvider(new SchedulerTreeContentProvider());
    treeViewer.setLabelProvider(new SchedulerTreeLabelProvider());
    treeViewer.addSelectionChangedListener(this::onSelectionChangeExecutionType);
    // Configure tree viewer Input (Schedule bean)
    loadTreeViewer();

    SchedulerEditorContextMenu contextMenu = new SchedulerEditorContextMenu();
    contextMenu.create(treeViewer);

    treeViewer.getTree().addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent event) {
        checkDeleteSelectedExecution(event);
      }

    });

  }

  /**
   * Tree viewer listener action on execution selection: Base on the selection (Cron or Startup*) the appropriate editor is shown and configured on the right side of the Scheduler editor UI.
   *
   * @param e
   *          - The selection event from a click on a tree viewer execution
   */
  private void onSelectionChangeExecutionType(SelectionChangedEvent e) {
    // Gets the current selection
    TreeSelection treeSelect = (TreeSelection)treeViewer.getSelection();
    Object firstSelectedElement = treeSelect.getFirstElement();

    // An empty selection or a String element leaves both selectedExecutionBean and the right pane
    // unchanged.
    if (firstSelectedElement instanceof ExecutionCron) {
      selectedExecutionBean = (ExecutionCron)firstSelectedElement;
      createRightPartEditor(Type.Cron);

    } else if (firstSelectedElement instanceof ExecutionStartup) {

      selectedExecutionBean = (ExecutionStartup)firstSelectedElement;
      createRightPartEditor(Type.Startup);
    }

  }

  /**
   * Loads the data and refresh Tree viewer.
   */
  private void loadTreeViewer() {
    treeViewer.setInput(getBean());
    // Expands two levels, so the type groups and the executions under them are visible after each
    // reload.
    treeViewer.expandToLevel(2);
  }

  /**
   * Add the {@link ExecutionBase} parameter when a new execution should be created. The method determines based on the bean class the execution type (Cron or Startup).
   *
   * @param exec
   *          Creates new execution bean
   */
  private void addNewExecutionToTreeViewer(ExecutionBase exec) {
    // The bean type of the new added Execution
    Type type = Type.Startup;
    // The type is derived only from the bean class. Anything that is not an ExecutionCron is
    // treated as a startup execution.
    if (exec instanceof ExecutionCron) {
      type = Type.Cron;
    }
    // Setup the new exec default name and id.
    exec.setId(UUID.randomUUID());
    // Every new execution gets the same default name. Duplicate names are not prevented, and the
    // name is non-empty, so it passes the name validator.
    exec.setName("Execution");

    // If the execution list is null initialize it, then add the new exec to the list.
    if (getBean().getExecutionList() == null) {
      getBean().setExecutionList(new ArrayList<>());
    }
    getBean().getExecutionList().add(exec);

    // Add the new execution bean to the tree UI and select it.
    treeViewer.add(type.toString(), getBean());
    treeViewer.refresh();
    // Setting the selection fires onSelectionChangeExecutionType, which builds the right pane for
    // the new execution. The second argument false means the item is not scrolled into view.
    treeViewer.setSelection(new StructuredSelection(exec), false);
    markDirty();
  }

  /**
   * Configures the drag and drop (from file explorer to process field) action, and listeners.
   *
   * @param currentProjectName
   *          - The current project for which the validation scope will work
   */
  private void configureDropAdapterToProcessField(final String currentProjectName) {
    // Only move drops carrying a LocalSelectionTransfer are accepted, that is, drags from within
    // the workbench.
    DropTarget dropTarget = new DropTarget(processPath, DND.DROP_MOVE);
    Transfer[] transferTypes = new Transfer[] {LocalSelectionTransfer.getTransfer()};
    dropTarget.setTransfer(transferTypes);
    dropTarget.addDropListener(new ProcessPathDropTargetAdapter(treeViewer, currentProjectName, processPath));
  }

  /**
   * Creates the right part (execution editor part) for each execution, which parts will be shown, depends on the executionType parameter. Parts which can be shown: Common execution parts
   * (name, process, is active, parameters), Startup parts (Start date and End date) Cron parts (cron type selection, cron editors, Cron expression preview).
   *
   * @param executionType
   *          <ul>
   *          <li><b>Cron</b> - Shows common parts and cron parts</li>
   *          <li><b>Startup</b> - Shows common parts and startup parts</li>
   *          </ul>
   */
  private void createRightPartEditor(Type executionType) {

    // The previous execution pane is released before the new one is built.
    if (stackLayout.topControl != null && !stackLayout.topControl.isDisposed()) {
      stackLayout.topControl.dispose();
    }

    Group rightGroup = new Group(rightPane, SWT.NONE);
    rightGroup.setLayout(new GridLayout(3, false));
    GridDataFactory.fillDefaults().grab(false, false).applyTo(rightGroup);

    // Create common execution fields: Name, Process, IsActive
    createCommonExecutionConfiguration(rightGroup);
    // If the selected execution is a Cron execution
    if (Type.Cron.equals(executionType)) {
      createCompositeForCron(rightGroup);
    } else {
      createCompositeForStartup(rightGroup);
    }

    createParametersNatTableComposite(rightGroup);

    // A StackLayout shows only its topControl, and the change takes effect only after the layout
    // call below.
    stackLayout.topControl = rightGroup;
    rightPane.layout();
  }

  /**
   * Creates the common execution configuration parts: Name, Process, isActive, Parameters section.
   *
   * @param rightPart
   *          - Parent composite
   */
  private void createCommonExecutionConfiguration(Group rightPart) {
    // Execution NAME label, text and binding
    createLabelCommonPart(rightPart, Messages.name);
    Text textName = new Text(rightPart, SWT.BORDER);
    bindValue(textName, "name", new NoEmptyStringValidator(), true, ExecutionBase.class, selectedExecutionBean);
    GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(textName);

    // Execution PROCESS label, text and binding
    createLabelCommonPart(rightPart, Messages.process);
    // Read-only: the process path changes only through the browse dialog or a drop. Programmatic
    // setText still fires SWT.Modify, so the binding below copies it into the bean.
    processPath = new Text(rightPart, SWT.READ_ONLY | SWT.BORDER);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(processPath);

    // The project name is read once per right pane and shared by the browse button and the drop
    // adapter.
    final String currentProjectName = getCurrentProjectName();
    // Creates process branch button
    createBrowseButton(rightPart, currentProjectName);
    // Must come after processPath is created, because the drop target is attached to that Text.
    configureDropAdapterToProcessField(currentProjectName);

    // Bound after the browse button and drop target are set up. A value set by either is validated
    // as non-empty.
    bindValue(processPath, "process", new NoEmptyStringValidator(), true, ExecutionBase.class, selectedExecutionBean);

    // Execution IS ACTIVE label, text and binding
    createLabelCommonPart(rightPart, Messages.active);
    Button buttonCheckActive = new Button(rightPart, SWT.CHECK);
    GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(buttonCheckActive);
    // Not text-based and without a validator, so the check box selection is bound directly to
    // "active".
    bindValue(buttonCheckActive, "active", null, false, ExecutionBase.class, selectedExecutionBean);

  }

  /**
   * Gets the current scheduler editor input project name which is used to read from the right scope during execution (process) selection.
   *
   * @return — The current project name from the editor input
   */
  private String getCurrentProjectName() {
    // Prepeare the current project for which we create the scheduler editor, to limit files for process selection.
    return ((BeanEditorInput)getEditorInput()).getRepositoryFile().getProject().getName();
  }

  /**
   * Creates the {@value Messages#browse} button for Process field, which also has its listeners.
   *
   * @param rightPart
   *          Parent composite
   * @param currentProjectName
   *          The current project
   */
  private void createBrowseButton(Group rightPart, final String currentProjectName) {
    Button browseProcess = new Button(rightPart, SWT.NONE);
    browseProcess.setText(Messages.browse);
    GridDataFactory.fillDefaults().grab(false, false).applyTo(browseProcess);
    browseProcess.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        loadFileSelectionDialog(currentProjectName);
      }

    });
  }

  /**
   * This method creates a file selection dialog with the scope of the current project where the scheduler editor is created.
   *
   * @param currentProjectName
   *          - As parameter it is needed the current project name
   */
  private void loadFileSelectionDialog(String currentProjectName) {
    // If no project has this name, nothing happens and no dialog is shown.
    Optional<Project> optionalProject = ProjectRepository.INSTANCE.getProjectByName(currentProjectName);
    if (optionalProject.isPresent()) {
      FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), false, false, optionalProject.get());
      dialog.setFilter(FileFilter.PROCESS_DOCUMENT);
      if (dialog.open() == Window.OK) {
        IPath path = dialog.getResult();
        // Only paths ending in the wrf or bpm FileType names are accepted, even though the dialog
        // already filters on process documents. Any other choice shows an error and leaves the
        // field unchanged.
        if (!path.toString().endsWith(FileType.wrf.toString()) && !path.toString().endsWith(FileType.bpm.toString())) {
          MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.errorSchedulerSelectedFile,
                                  Messages.errorSchedulerSelectedFileMessage);
        } else {
          // Stores the path relative to the project. For a project "P", "/P/dir/a.wrf" becomes
          // "dir/a.wrf".
          processPath.setText(path.toString().replace("/".concat(currentProjectName).concat("/"), ""));
          processPath.setFocus();
        }

      }
    }
  }

  /**
   * Creates the execution startup parts (Start date, End date). Also binds the CDateTime Start and End date widgets to bean.
   *
   * @param rightGroup
   *          - Parent composite
   */
  private void createCompositeForStartup(Group rightGroup) {
    // Create for Start date
    CDateTime startDate = createDate(rightGroup, Messages.startDate);
    // Create for End date
    CDateTime endDate = createDate(rightGroup, Messages.endDate);

    /** Configure binding between Start and End date and bean **/
    bindDateValue(startDate, "startDate", ExecutionStartup.class, selectedExecutionBean);
    bindDateValue(endDate, "endDate", ExecutionStartup.class, selectedExecutionBean);

  }

  /**
   * Creates the date widget (DateTime field) and also place the creates it inside a label/text widget, the parent composite (right scheduler editor part).
   *
   * @param rightGroup
   *          - The parent of the CDateTime widget
   * @param labelText
   *          - The name of the DateTime widget
   * @return - Return the CDate widget which its also configured starts.
   */
  private CDateTime createDate(Group rightGroup, String labelText) {
    // Creates the date related label
    Label labelDate = new Label(rightGroup, SWT.NONE);
    labelDate.setText(labelText);
    // Creates the CDatTime widget and configures it options
    CDateTime cDate = new CDateTime(rightGroup, 21004291);
    // The date is shown in 24-hour form with seconds.
    cDate.setPattern("yyyy-MM-dd HH:mm:ss");
    GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(cDate);
    return cDate;
  }

  /**
   * Creates the Cron parts, which include Cron expression editors depending on the selected {@link Type}
   *
   * @param rightGroup
   *          - The parent right part of the tree viewer graphical editor
   */
  private void createCompositeForCron(Group rightGroup) {
    Group cronEditorAndExpressionGroup = new Group(rightGroup, SWT.NONE);
    cronEditorAndExpressionGroup.setLayout(new GridLayout(2, false));
    cronEditorAndExpressionGroup.setText(Messages.generateCronExpression);
    GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(cronEditorAndExpressionGroup);

    // The order of these steps matters. The combo and the expression text must exist before the
    // cron editors are built, because each editor receives both. The advanced-mode check runs
    // after the editors are constructed, so it sees the combo and expression text as they stand at
    // that point. The id is recorded last.
    createComboCronTypeSelection(cronEditorAndExpressionGroup);
    createCronEditorComposites(cronEditorAndExpressionGroup);
    createCronGenerationComposite(cronEditorAndExpressionGroup);
    createCronConfigurationTypes();
    blockUIForAdvanceCronExpressions(cronEditorAndExpressionGroup);
    setSelectedExecutionUUID();
  }

  /**
   * Creates the cron type selection combo box: Minutes, Hourly, Daily, Weekly, Monthly, yearly.
   *
   * @param composite
   *          - The parent of the Cron type section
   */
  private void createComboCronTypeSelection(Composite composite) {
    Label label = new Label(composite, SWT.RIGHT);
    label.setText(Messages.type);
    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);

    comboCronType = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    // The item order here must match the indices 0 to 5 in ComboTypeSelectionAdapter. Reordering
    // CRON_SELECTION_ARRAY without changing the switch would show the wrong editor.
    comboCronType.setItems(CRON_SELECTION_ARRAY);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(comboCronType);

    comboCronType.addSelectionListener(new ComboTypeSelectionAdapter());
  }

  /**
   * Initialize the composites for each possible cron type and for each cron editor config the required layout.
   *
   * @param rightGroup
   *          - Composite parent
   */
  private void createCronEditorComposites(Group rightGroup) {
    // The parent of where the cron editor composite reside
    parentContentForCronSpace = new Composite(rightGroup, SWT.NONE);
    // Initialize for the cron editor composites the stack layout
    stackLayoutFronCron = new StackLayout();
    parentContentForCronSpace.setLayout(stackLayoutFronCron);
    // The cron editor area has a fixed width hint of 500. Each editor composite below uses the
    // same hint.
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).span(2, 1).applyTo(parentContentForCronSpace);

    // Compose for Minute cron editor
    compositeMinutes = new Composite(parentContentForCronSpace, SWT.NONE);
    compositeMinutes.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).span(2, 1).applyTo(compositeMinutes);

    // Compose for Hourly cron editor
    compositeHours = new Composite(parentContentForCronSpace, SWT.NONE);
    compositeHours.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).span(2, 1).applyTo(compositeHours);

    // Compose for Daily cron editor
    compositeDaily = new Composite(parentContentForCronSpace, SWT.NONE);
    compositeDaily.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).applyTo(compositeDaily);

    // Compose for Weekly cron editor
    compositeWeekly = new Composite(parentContentForCronSpace, SWT.NONE);
    compositeWeekly.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).applyTo(compositeWeekly);

    // Compose for Monthly cron editor
    compositeMonthly = new Composite(parentContentForCronSpace, SWT.NONE);
    compositeMonthly.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).applyTo(compositeMonthly);

    // Compose for yearly cron editor
    compositeYearly = new Composite(parentContentForCronSpace, SWT.NONE);
    compositeYearly.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(false, false).hint(500, SWT.DEFAULT).applyTo(compositeYearly);

    parentContentForCronSpace.layout();
  }

  /**
   * Creates the cron editors for each cron type on their composites.
   */
  private void createCronConfigurationTypes() {
    minutes = new Minute(compositeMinutes, (ExecutionCron)selectedExecutionBean, textCronExpression, comboCronType);
    hourly = new Hourly(compositeHours, (ExecutionCron)selectedExecutionBean, textCronExpression, comboCronType);
    daily = new Daily(compositeDaily, (ExecutionCron)selectedExecutionBean, textCronExpression, comboCronType);
    weekly = new Weekly(compositeWeekly, (ExecutionCron)selectedExecutionBean, textCronExpression, comboCronType);
    monthly = new Monthly(compositeMonthly, (ExecutionCron)selectedExecutionBean, textCronExpression, comboCronType);
    yearly = new Yearly(compositeYearly, (ExecutionCron)selectedExecutionBean, textCronExpression, comboCronType);
  }

  /**
   * Blocks the cron type selection when the expression is set but no cron type could be determined for it (advanced mode).
   *
   * @param parent
   *          - The parent of wich the UI, will show that the cron expression is in advanced mode.
   */
  private void blockUIForAdvanceCronExpressions(Composite parent) {

    // Advanced mode means an expression is present but the combo shows no cron type. In that case
    // the type combo is disabled, so choosing a type cannot overwrite the expression.
    if (!Strings.isNullOrEmpty(textCronExpression.getText()) && comboCronType.getText().isEmpty()) {
      // Show label of blocked mode
      CLabel labelAdvancedMode = new CLabel(parent, SWT.NONE);
      labelAdvancedMode.setImage(Icons.WARNING_10.getImage());
      labelAdvancedMode.setText(Messages.cronExpressionAdvanceMode);
      // Getting font from label
      FontData fontData = labelAdvancedMode.getFont().getFontData()[0];
      // Create a new FontData object with the desired effect and set it to the label
      Font italicFont = new Font(Display.getCurrent(), new FontData(fontData.getName(), fontData.getHeight(), SWT.ITALIC));
      labelAdvancedMode.setFont(italicFont);
      labelAdvancedMode.addDisposeListener(e -> italicFont.dispose());
      GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(labelAdvancedMode);

      // Block combo type
      comboCronType.setEnabled(false);
    }

  }

  /**
   * Sets the selected execution UUID
   */
  private void setSelectedExecutionUUID() {
    // selectedExecutionBean is non-null here, because the right pane is built only after a tree
    // selection set it.
    selectedExecutionId = selectedExecutionBean.getId();
  }

  /**
   * Creates the UI for the Cron Editor comoposite, more over binds the UI widget with the selected execution field "expression".
   *
   * @param parent
   *          - Parent of the cron expression part
   */
  private void createCronGenerationComposite(Composite parent) {
    // Creates Cron expression label
    Label labelCronExpression = new Label(parent, SWT.NONE);
    labelCronExpression.setText(Messages.expression);
    GridDataFactory.fillDefaults().grab(false, false).applyTo(labelCronExpression);
    // Creates Cron expession text field
    textCronExpression = new Text(parent, SWT.BORDER);
    // Getting font from text
    FontData fontData = textCronExpression.getFont().getFontData()[0];
    // Create a new FontData object with bold text and set it to the text
    Font boldFont = new Font(Display.getCurrent(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
    textCronExpression.setFont(boldFont);
    textCronExpression.addDisposeListener(e -> boldFont.dispose());
    // The expression cannot be typed. Only the cron editors write it, and the Modify-based binding
    // still carries their text into the bean.
    textCronExpression.setEnabled(false);
    bindValue(textCronExpression, "expression", new NoEmptyStringValidator(), true, ExecutionCron.class, selectedExecutionBean);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(textCronExpression);
  }

  /**
   * Creates the part (right part) of the scheduler editor, common part label name.
   *
   * @param composite
   *          as a general parameter we will not know where to add the part.
   * @param labelText
   *          - The name of the label to show
   */
  private void createLabelCommonPart(Composite composite, final String labelText) {
    Label labelName = new Label(composite, SWT.NONE);
    labelName.setText(labelText);
  }

  /**
   * Binds the widget value to model value.
   *
   * @param widget
   *          - Any SWT Widget which can have the same functionality, Button, Label, Text.
   * @param property
   *          - The model property to which we associate the widget
   * @param validator
   *          - At the moment the validator added to a widget is the NoEmptyStringValidator
   * @param isText
   *          - if the widget is text based control
   * @param clazz
   *          - The target model class of the property in question
   * @param objectBean
   *          - The actual model instance, target model
   */
  private void bindValue(Widget widget, String property, IValidator<?> validator, boolean isText, @SuppressWarnings("rawtypes") Class clazz, Object objectBean) {
    Binding binding;
    IObservableValue modelValue = PojoProperties.value(clazz, property).observe(objectBean);
    ISWTObservableValue value;
    if (isText) {
      value = WidgetProperties.text(SWT.Modify).observe(widget);
    } else {
      value = WidgetProperties.widgetSelection().observe(widget);
    }

    // Without a validator, both directions use default strategies.
    if (validator == null) {
      binding = getDataBindingContext().bindValue(value, modelValue);
    } else {
      UpdateValueStrategy updateStrategy = new UpdateValueStrategy();
      // The validator is set on the same strategy instance the binding holds, so it applies to
      // later widget-to-model updates. The model-to-widget direction uses the default strategy
      // because null is passed.
      binding = getDataBindingContext().bindValue(value, modelValue, updateStrategy, null);
      updateStrategy.setAfterConvertValidator(validator);
      // Shows the validation status as a decoration at the top left of the bound control.
      ControlDecorationSupport.create(binding, SWT.TOP | SWT.LEFT);
    }

    // The binding and model observable are released together with the widget.
    widget.addDisposeListener(e -> {
      binding.dispose();
      modelValue.dispose();
    });

    // Every model change marks the editor dirty and re-sets the tree input, so tree labels such as
    // an edited name are refreshed. This applies whichever side made the change.
    binding.getModel().addChangeListener(e -> {
      markDirty();
      loadTreeViewer();
    });

  }

  /**
   * Binds the CDateTime value to model value.
   *
   * @param date
   *          - The date widget
   * @param property
   *          - The model property to which we associate the widget
   * @param clazz
   *          - The target model class of the property in question
   * @param objectBean
   *          - The actual model instance, target model
   */
  @SuppressWarnings("unchecked")
  private void bindDateValue(CDateTime date, String property, @SuppressWarnings("rawtypes") Class clazz, Object objectBean) {
    IObservableValue modelValue = PojoProperties.value(clazz, property).observe(objectBean);
    // No validator is used here. Start and end dates are checked against each other only in
    // validateModel.
    Binding binding = getDataBindingContext().bindValue(new CDateTimeObservableValue(date), modelValue);
    date.addDisposeListener(e -> {
      binding.dispose();
      modelValue.dispose();
    });
    binding.getModel().addChangeListener(e -> {
      markDirty();
      loadTreeViewer();
    });
  }

  /**
   * Creates the Parameters configurable NatTable editor, for the execution parameters.
   * <p>
   * The method from the parent composite create a new {@link ExpandableComposite}, then insert inside it the NatTable object handling the Execution parameters.
   * <p>
   * ExpandableComposite is reflow after an expand action so the scroll bar from right can properly control the viewport. <br>
   * The Parameters part is expanded by default only when an execution item has something inside its parameter list. The Parameter ExpandableComposite can be manually expanded when it should contain
   * additional parameter items.
   *
   * @param rightGroup
   *          - The parent composite, the right part of the scheduler editor.
   */
  private void createParametersNatTableComposite(Group rightGroup) {
    // ExpandableComposite - Type for expanding the bricks arrows
    ExpandableComposite expandableComposite = new ExpandableComposite(rightGroup, SWT.NONE, ExpandableComposite.CLIENT_INDENT | ExpandableComposite.TWISTIE);
    expandableComposite.setText(Messages.parameters);
    // if the execution has some parameters then by default show them with the expansion bricks enabled
    expandableComposite.setExpanded(isExecutionHasExistingParameters());
    expandableComposite.addExpansionListener(new ExpansionAdapter() {

      @Override
      public void expansionStateChanged(ExpansionEvent e) {
        expandedStateChanged((ExpandableComposite)e.getSource());
      }

    });
    GridDataFactory.fillDefaults().grab(true, true).span(3, 1).applyTo(expandableComposite);

    // Creates the NatTable parameters editor
    ParametersNatTable parametersTable = new ParametersNatTable(selectedExecutionBean, this::markDirty, expandableComposite);
    // sets spacing between top body and parameters editor
    expandableComposite.clientVerticalSpacing = 1;
    // Configure the client of the ExpandableComposite with Parameter NatTable
    expandableComposite.setClient(parametersTable);
  }

  /**
   * Checks if the current selected execution has parameter in its parameter list.
   *
   * @return true if the parameter list is not empty, false if the parameter list is empty.
   */
  private boolean isExecutionHasExistingParameters() {
    return selectedExecutionBean.getParameterList() != null && !selectedExecutionBean.getParameterList().isEmpty();
  }

  /**
   * Listener for the selected execution tree viewer item, if the Delete key is pressed without modifier keys then the selected execution will be deleted.
   *
   * @param event
   *          - The key event pressed.
   */
  private void checkDeleteSelectedExecution(KeyEvent event) {
    // Only the plain Delete key deletes. Any held modifier, such as Shift or Ctrl, makes stateMask
    // non-zero and the key is ignored.
    if (event.character == SWT.DEL && event.stateMask == 0) {
      deleteExecutionFromTreeViewer();
    }
  }

  /**
   * This method is required for expand or collapse the {@link ExpandableComposite} and after that the {@link ScrolledPageContent} corresponding parent scroll area to be reflowed.
   *
   * @param expandable
   *          - The actual {@link ExpandableComposite} for which will be state changed.
   */
  private final void expandedStateChanged(ExpandableComposite expandable) {
    ScrolledPageContent parentScrolledComposite = getParentScrolledComposite(expandable);
    if (parentScrolledComposite != null) {
      // Reflowing recomputes the scroll area so the scroll bars match the expanded or collapsed
      // parameters section.
      parentScrolledComposite.reflow(true);
    }
  }

  /**
   * Needed for {@link ExpandableComposite} reflow, navigate up to the parents hierarchy until is find {@link ScrolledPageContent}
   *
   * @param control
   *          - The {@link ExpandableComposite} for which is required to know the parent {@link ScrolledPageContent}.
   * @return Returns the parent {@link ScrolledPageContent}, if found other wise null.
   */
  private ScrolledPageContent getParentScrolledComposite(Control control) {
    Control parent = control.getParent();
    // Walks up until a ScrolledPageContent is found or the top is passed. It returns null if there
    // is none, and an expansion then causes no reflow.
    while (!(parent instanceof ScrolledPageContent) && parent != null) {
      parent = parent.getParent();
    }
    if (parent instanceof ScrolledPageContent) {
      return ((ScrolledPageContent)parent);
    }
    return null;
  }

  /**
   * Helper method check if the execution has required fields configured
   *
   * @param executionItem
   *          The bean configured item for which to check the required filed names and cron expression.
   * @return true if the model is valid, false otherwise
   */
  private boolean isValidExecution(ExecutionBase executionItem) {

    if (isValidCommonFields(executionItem) && isValidWithCronExpression(executionItem)) {
      return true;
    }

    return false;

  }

  /**
   * To have a valid execution item at almost one execution bean the name and process must be filled.
   *
   * @param executionItem
   *          The actual execution comming from the Schedules bean
   * @return true if the required fields {@link ExecutionBase} name and process are filed in, otherwise return false.
   */
  private boolean isValidCommonFields(ExecutionBase executionItem) {
    // A null execution counts as valid here. Whitespace-only names or processes pass, because only
    // null and the empty string are rejected.
    if (executionItem != null && (Strings.isNullOrEmpty(executionItem.getName()) || Strings.isNullOrEmpty(executionItem.getProcess()))) {
      return false;
    }
    return true;
  }

  /**
   * Is called when the specified execution item is instance of {@link ExecutionCron} so that it will check if the {@link ExecutionCron#getExpression()} is empty.
   *
   * @param executionItem
   *          - The cron execution item for which will be checked the cron expression, if not empty then is valid.
   * @return true if the cron expression is not empty, otherwise return false.
   */
  private boolean isValidWithCronExpression(ExecutionBase executionItem) {
    if (executionItem instanceof ExecutionCron) {
      // Only cron executions need an expression. A whitespace-only expression passes.
      return !Strings.isNullOrEmpty(((ExecutionCron)executionItem).getExpression());
    }
    return true;
  }

  /**
   * Instead of saving the schedule bean with not correct start and end date fields we will retrun a negative answear and notify the user not to continue by not proper valid modelo
   * configuration.
   *
   * @param executionItem
   *          - ExecutionStartup date fields (Start date and End date)
   * @return return true if the object is instance of ExecutionStartup with valid values, otherwise return a negative answer for having fully valid scheduler.
   */
  private boolean areValidDatesForStartupExecution(ExecutionBase executionItem) {
    // Check first if executionItem it is instance of startup execution item
    if (executionItem instanceof ExecutionStartup) {
      // Date rules for startup executions. No start and no end is valid. A start with no end is
      // valid, even if the start is in the past. An end with no start must lie after the current
      // time. With both set, the start must be strictly before the end and the end must lie after
      // the current time. For example, start equal to end is invalid. The comparison uses the time
      // of validation, so a schedule that once passed can fail later.
      Date start = ((ExecutionStartup)executionItem).getStartDate();
      Date end = ((ExecutionStartup)executionItem).getEndDate();
      // First case when start date is null and end date is not null
      if (start == null && end != null) {
        return end.after(new Date());
      } else if (start != null && end != null) {
        // When is set start and end date, we must check that the start date is before end date and the actual end date is after now()
        if (!start.before(end) || !end.after(new Date())) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Helper method to ensure that the parameter list is not null and not empty, and also if it has some entries they should not be blank.
   *
   * @param executionItem
   *          - Execution Item for which parameters will be checked
   * @return true if execution has no parameters or only non-blank parameters, otherwise return false
   */
  private boolean isValidParameterList(ExecutionBase executionItem) {
    // A null or empty parameter list is valid. Otherwise every parameter needs a non-blank key and
    // value.
    if (executionItem == null || executionItem.getParameterList() == null || executionItem.getParameterList().isEmpty()) {
      return true;
    } else {
      return !executionItem.getParameterList().stream().anyMatch(this::isEmptyParameter);
    }

  }

  /**
   * Helper method which is called for each parameter item from the selected execution parameter list.
   *
   * @param parameter
   *          - The parameter item for which will be checked to have for key and value empty values.
   * @return if parameter has null or empty values for key or value return <code>true</code>, else return false.
   */
  private boolean isEmptyParameter(Parameter parameter) {
    // A key or value that is null, or blank after trimming, makes the parameter empty. For
    // example, a key of "  " counts as empty.
    if (parameter.getKey() == null || parameter.getValue() == null || (parameter.getKey() != null && parameter.getKey().trim().isEmpty()) ||
        (parameter.getValue() != null && parameter.getValue().trim().isEmpty())) {
      return true;
    }
    return false;
  }

  /**
   * Shows error message when the model is not valid.
   *
   * @param message
   *          - The message which will be displayed in the error dialog.
   * @return Returns the invalid model value <code>false</code> as a return.
   */
  private boolean showErrorMessageAndReturnInvalidModel(String message) {
    MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.errorScheduler, message);
    return false;
  }

  // ~ Inner Classes ==================================================================================================================================================

  private final class ComboTypeSelectionAdapter extends SelectionAdapter {

    /**
     * The method is called when the user has clicked on some of the combo items.
     *
     * @param e
     *          - Combo selection event
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
      // Evaluated once, before the switch, so every case uses the same permission.
      boolean isAllowedGenerateCronExp = isAllowedToGenerateCronExpressionFromEditor();
      // The index is read from the comboCronType field, which holds the most recently built combo,
      // not from the event source. With no selection the index is -1, and only the re-layout below
      // runs.
      switch (comboCronType.getSelectionIndex()) {

        case 0:
          stackLayoutFronCron.topControl = compositeMinutes;
          generateMinutesCronFromEditor(isAllowedGenerateCronExp);
          break;
        case 1:
          stackLayoutFronCron.topControl = compositeHours;
          generateHourlyCronFromEditor(isAllowedGenerateCronExp);
          break;
        case 2:
          stackLayoutFronCron.topControl = compositeDaily;
          generateDailyCronFromEditor(isAllowedGenerateCronExp);
          break;
        case 3:
          stackLayoutFronCron.topControl = compositeWeekly;
          generateWeeklyCronFromEditor(isAllowedGenerateCronExp);
          break;
        case 4:
          stackLayoutFronCron.topControl = compositeMonthly;
          generateMonthlyCronFromEditor(isAllowedGenerateCronExp);
          break;
        case 5:
          stackLayoutFronCron.topControl = compositeYearly;
          generateYearlyCronFromEditor(isAllowedGenerateCronExp);
          break;
        default:
          break;
      }
      // Re-lays out the cron area so a change of topControl becomes visible.
      parentContentForCronSpace.layout();
    }

    /**
     * When the selected execution is differe from the clicked execution, then the auto generate cron is blocked
     *
     * @return true if we are on the same selected execution, otherwise return false
     */
    private boolean isAllowedToGenerateCronExpressionFromEditor() {
      // Cron generation runs only while the selected bean is the execution whose cron pane last
      // set selectedExecutionId. After a startup execution is selected, the ids differ, so
      // changing the combo only switches the visible editor composite and does not write a new
      // expression. Before any cron pane exists, the id is null and the result is always false.
      if (selectedExecutionId != null && selectedExecutionId.equals(selectedExecutionBean.getId())) {
        return true;
      }
      return false;
    }

    /**
     * Base if the passed parameter is true the cron editor try to generate the cron expression from the cron type selection.
     *
     * @param isAllowedGenerateCronExp
     *          - The flag which block or enable the cron generation.
     */
    private void generateMinutesCronFromEditor(boolean isAllowedGenerateCronExp) {
      // Editors are skipped if none has been created yet or if it was disposed when its composite
      // tree was disposed, for example by refreshUI. Generation also needs the permission flag.
      if (minutes != null && !minutes.isDisposed() && isAllowedGenerateCronExp) {
        minutes.generateCronExpressionFromEditor();
      }
    }

    /**
     * Base if the passed parameter is true the cron editor try to generate the cron expression from the cron type selection.
     *
     * @param isAllowedGenerateCronExp
     *          - The flag which block or enable the cron generation.
     */
    private void generateHourlyCronFromEditor(boolean isAllowedGenerateCronExp) {
      if (hourly != null && !hourly.isDisposed() && isAllowedGenerateCronExp) {
        hourly.generateCronExpressionFromEditor();
      }

    }

    /**
     * Base if the passed parameter is true the cron editor try to generate the cron expression from the cron type selection.
     *
     * @param isAllowedGenerateCronExp
     *          - The flag which block or enable the cron generation.
     */
    private void generateDailyCronFromEditor(boolean isAllowedGenerateCronExp) {
      if (daily != null && !daily.isDisposed() && isAllowedGenerateCronExp) {
        daily.generateCronExpressionFromEditor();
      }

    }

    /**
     * Base if the passed parameter is true the cron editor try to generate the cron expression from the cron type selection.
     *
     * @param isAllowedGenerateCronExp
     *          - The flag which block or enable the cron generation.
     */
    private void generateWeeklyCronFromEditor(boolean isAllowedGenerateCronExp) {
      if (weekly != null && !weekly.isDisposed() && isAllowedGenerateCronExp) {
        weekly.generateCronExpressionFromEditor();
      }

    }

    /**
     * Base if the passed parameter is true the cron editor try to generate the cron expression from the cron type selection.
     *
     * @param isAllowedGenerateCronExp
     *          - The flag which block or enable the cron generation.
     */
    private void generateMonthlyCronFromEditor(boolean isAllowedGenerateCronExp) {
      if (monthly != null && !monthly.isDisposed() && isAllowedGenerateCronExp) {
        monthly.generateCronExpressionFromEditor();
      }
    }

    /**
     * Base if the passed parameter is true the cron editor try to generate the cron expression from the cron type selection.
     *
     * @param isAllowedGenerateCronExp
     *          - The flag which block or enable the cron generation.
     */
    private void generateYearlyCronFromEditor(boolean isAllowedGenerateCronExp) {
      if (yearly != null && !yearly.isDisposed() && isAllowedGenerateCronExp) {
        yearly.generateCronExpressionFromEditor();
      }
    }

  }

}
