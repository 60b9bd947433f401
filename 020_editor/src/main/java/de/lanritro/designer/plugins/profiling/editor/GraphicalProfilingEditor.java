/*
 * Builds the form page for editing a Profiling bean: an active checkbox and a filter-type combo
 * bound to bean properties, plus a processes table that the user fills through a file dialog or
 * drag and drop, and empties through the remove button or the Delete key. createPartControl
 * creates the scrolled area once, createUI builds the content inside it, and refreshUI disposes
 * that content and builds it again. The table shows the bean's own process list, so adding and
 * removing change that list, refresh the viewer and then call markDirty.
 */
package de.lanritro.designer.plugins.profiling.editor;

import de.lanritro.designer.plugins.profiling.editor.dnd.ProcessesViewerDropTargetAdapter;
import de.lanritro.designer.plugins.profiling.editor.img.Icons;
import de.lanritro.designer.plugins.profiling.editor.msg.Messages;
import de.lanritro.x4.core.api.profiling.FilterType;
import de.lanritro.x4.core.api.profiling.Profiling;
import de.lanritro.x4.core.api.profiling.ProfilingProcess;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.ui.filter.FileFilter;
import de.lanritro.x4frontend.ui.widget.FilterText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlEnumValue;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The graphical editor for the profiling service.
 *
 */
public class GraphicalProfilingEditor extends VisualBeanEditor<Profiling> {

    /**
     * Created once in createPartControl; the content composite inside it is replaced on each
     * refreshUI.
     */
    private ScrolledComposite scrollArea;
    private Composite content;
    /**
     * Rebuilt by every createUI call, so callers must not keep an old reference across refreshUI.
     */
    private TableViewer processesViewer;
    private Group processesGroup;
    private Group profilingConfigurationGroup;

    /**
     * Folder segment shared by the ESB, WEBAPP and BPM cases of getProcessesFolder.
     */
    private static final String PROCESSES = "Processes";
    

    @Override
    public void createPartControl(Composite parent) {
        // Always call super method!
        super.createPartControl(parent);

        // Expansion is off in both directions because createUI sizes the content explicitly, so
        // scroll bars appear when the part is smaller than that size.
        this.scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(scrollArea);
        this.scrollArea.setExpandVertical(false);
        this.scrollArea.setExpandHorizontal(false);

        createUI();
    }

    @Override
    protected void refreshUI() {
        // Disposing drops the old widgets; createUI then rebuilds every widget, binding and
        // listener from the current bean.
        content.dispose();
        createUI();
    }

    private void createUI() {

        content = new Composite(scrollArea, SWT.NONE);
        content.setLayout(new GridLayout(1, false));
        GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

        createConfigGroup();

        scrollArea.setContent(content);
        // Height comes from the preferred size while width is forced to 600; for example, a
        // preferred size of 450x520 becomes 600x520, and that is also the minimum size below which
        // scrolling starts.
        Point point = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        point.x = 600;
        content.setSize(point);
        scrollArea.setMinSize(point);
        scrollArea.setSize(point);
        // Re-lays out the parent so the new scroll area size takes effect after a rebuild.
        scrollArea.getParent().layout();

    }

    private void createConfigGroup() {
        profilingConfigurationGroup = createGroup(content,Messages.profilingConfig);

        Label activeLabel = createLabel(profilingConfigurationGroup, Messages.active);
        Button activeCheckBox = new Button(profilingConfigurationGroup, SWT.CHECK);
        GridDataFactory.fillDefaults().grab(false, false).applyTo(activeLabel);
        // The property name must match a readable and writable property of the Profiling bean; any
        // model change marks the editor dirty.
        bindCheckboxValue(activeCheckBox, "active");
        
        createFilterTypeComboBox();

        processesGroup = createGroup(profilingConfigurationGroup, Messages.processes);
        // Spans both columns of the configuration group's two-column layout, so the processes
        // group takes a full row below the label and control pairs.
        GridDataFactory.fillDefaults().grab(true, true).span(2,1).applyTo(processesGroup);

        // Called before the filter bar and the table are created, so the buttons come first inside
        // the processes group.
        createButtonComposite();
        
        FilterText processesFilterBar = new FilterText(processesGroup, SWT.BORDER);
        processesFilterBar.setInitialText("Filter Processes");
        GridDataFactory.swtDefaults()
                .align(SWT.LEFT, SWT.CENTER)
                .hint(150, SWT.DEFAULT)
                .applyTo(processesFilterBar);

        processesViewer = new TableViewer(processesGroup, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 10).hint(0, 197).applyTo(processesViewer.getControl());

        TableLayout tableLayout = new TableLayout();
        tableLayout.addColumnData(new ColumnWeightData(100));

        processesViewer.getTable().setLayout(tableLayout);
        processesViewer.getTable().setHeaderVisible(true);
        processesViewer.getTable().setLinesVisible(true);
        processesViewer.getTable().setHeaderBackground(FrontEnd.getDefault().getDisplay().getSystemColor(38));

        TableViewerColumn colFirstName = new TableViewerColumn(processesViewer, SWT.NONE);
        colFirstName.getColumn().setText(Messages.processes);
        colFirstName.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                // Casts every element, which holds because the input is the bean's
                // ProfilingProcess list.
                return ((ProfilingProcess) element).getPath();
            }
        });
        processesViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The input is the bean's list itself, so code that adds or removes entries only needs to
        // refresh the viewer afterwards.
        processesViewer.setInput(((Profiling) getBean()).getProcesses().getProcess());

        processesViewer.getControl().addKeyListener(new KeyAdapter() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void keyPressed(KeyEvent event) {
                checkDeleteSelectedExecution(event);
            }
        });
        
        // Keeps a row when its path contains the filter text, ignoring case; for example, the text
        // "ORDER" keeps "Processes/order.bpm". Elements of any other type are hidden.
        processesViewer.addFilter(new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (element instanceof ProfilingProcess) {
                    return ((ProfilingProcess) element).getPath().toLowerCase().contains(processesFilterBar.getText().toLowerCase());
                }
                return false;
            }
        });
        // Each change to the filter text re-runs the filter over all rows.
        processesFilterBar.addModifyListener(e -> processesViewer.refresh());
        // Needs processesViewer to exist already, because the drop target attaches to its control.
        configureDropAdapterToProcessField(getCurrentProject().getName());
    }

    private void createFilterTypeComboBox() {
        createLabel(profilingConfigurationGroup, Messages.filterType);
        ComboViewer filterTypeCombo = new ComboViewer(profilingConfigurationGroup, SWT.READ_ONLY);
        filterTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
        filterTypeCombo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // For enum constants, the label is the value of the XmlEnumValue annotation found
                // through reflection on the constant's field; if the lookup throws, the error is
                // logged and the default text is used.
                if (element instanceof Enum) {
                    Enum<?> enumClass = (Enum<?>) element;

                    try {
                        return enumClass.getClass().getField(enumClass.name()).getAnnotation(XmlEnumValue.class).value();
                    } catch (NoSuchFieldException | SecurityException e) {
                        FrontEnd.getDefault().logException(e);
                    }
                }
                return super.getText(element);
            }
        });
        filterTypeCombo.setInput(Arrays.asList(FilterType.values()));
        GridDataFactory.swtDefaults().applyTo(filterTypeCombo.getControl());
        // Nested property path, so the combo selection is read from and written to the filterType
        // of the bean's processes object.
        bindComboboxValue(filterTypeCombo, "processes.filterType");
    }

    private void createButtonComposite() {
        Composite buttonComposite = new Composite(processesGroup, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(3, false));
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(buttonComposite);

        Button addButton = new Button(buttonComposite, SWT.NONE);
        addButton.setText(Messages.add);
        addButton.setImage(Icons.ADD.getImage());
        GridDataFactory.fillDefaults().grab(false, false).applyTo(addButton);

        addButton.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The project name is read on each click, not when the button is created.
                loadFileSelectionDialog(getCurrentProject().getName());
            }
        });

        Button removeButton = new Button(buttonComposite, SWT.PUSH);
        removeButton.setText(Messages.remove);
        removeButton.setImage(Icons.DELETE.getImage());

        removeButton.addSelectionListener(new SelectionAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                removeSelectedProcesses();
            }
        });
    }

    /**
     * Does nothing unless the repository knows the project. The dialog starts in the project-type
     * folder and shows process documents; only a result ending in the wrf or bpm file type is
     * accepted, and any other result opens an error dialog.
     */
    private void loadFileSelectionDialog(String currentProjectName) {

        Optional<Project> optionalProject = ProjectRepository.INSTANCE.getProjectByName(currentProjectName);
        if (optionalProject.isPresent()) {
            FileSelectionDialog dialog = new FileSelectionDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), getProcessesFolder());
            dialog.setFilter(FileFilter.PROCESS_DOCUMENT);

            if (dialog.open() == Window.OK) {
                IPath path = dialog.getResult();

                if (path.toString().endsWith(FileType.wrf.toString()) || path.toString().endsWith(FileType.bpm.toString())) {
                    // Stores the path relative to the project; for example,
                    // "/Shop/Processes/order.bpm" in project Shop becomes "Processes/order.bpm".
                    ProfilingProcess processPath = new ProfilingProcess(path.toString().replace("/".concat(currentProjectName).concat("/"), ""));
                    // A path already in the list is skipped silently, without a refresh or a dirty
                    // mark.
                    if (isNewProcess(processPath.getPath())) {
                        ((Profiling) getBean()).getProcesses().getProcess().add(processPath);
                        processesViewer.refresh();
                        markDirty();
                    }
                } else {
                    MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.errorSchedulerSelectedFile, Messages.errorSchedulerSelectedFileMessage);
                }
            }
        }
    }

    private void configureDropAdapterToProcessField(String currentProjectName) {
        // Drops are accepted as move operations carrying a local selection. The adapter receives
        // the same live list and the markDirty callback, so a drop updates the bean the way the
        // add button does.
        DropTarget dropTarget = new DropTarget(processesViewer.getControl(), DND.DROP_MOVE);
        Transfer[] transferTypes = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        dropTarget.setTransfer(transferTypes);
        dropTarget.addDropListener(new ProcessesViewerDropTargetAdapter(processesViewer, currentProjectName, ((Profiling) getBean()).getProcesses().getProcess(), this::markDirty));
    }

    private Label createLabel(Composite parent, String displayName) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(displayName);
        // Fixed width hint of 75 keeps the labels aligned; -1 leaves the height at its default.
        GridDataFactory.swtDefaults().hint(75, -1).applyTo(label);
        return label;
    }

    private Group createGroup(Composite parent, String groupName) {
        Group group = new Group(parent, SWT.NONE);
        // Two columns, so children are placed in label and control pairs.
        group.setLayout(new GridLayout(2, false));
        GridDataFactory.fillDefaults().grab(true, true).applyTo(group);
        group.setText(groupName);
        return group;
    }

    private void removeSelectedProcesses() {

        // An empty selection changes nothing and leaves the editor clean.
        if (!processesViewer.getSelection().isEmpty()) {
            // Every selected element is removed from the bean list; removeAll also drops any other
            // list entries equal to a selected one.
            List<ProfilingProcess> processes = processesViewer.getStructuredSelection().toList();
            ((Profiling) getBean()).getProcesses().getProcess().removeAll(processes);
            processesViewer.refresh();
            markDirty();
        }

    }

    private void bindCheckboxValue(Button checkBox, String property) {
        // The bean property is found by name and bound to the checkbox selection in both
        // directions through the editor's binding context.
        IObservableValue modelValue = PojoProperties.value(((Profiling) getBean()).getClass(), property).observe(getBean());
        IObservableValue widgetValue = WidgetProperties.selection().observe(checkBox);

        Binding binding = getDataBindingContext().bindValue(widgetValue, modelValue);
        // The listener sits on the model side, so changes made from the checkbox mark the editor
        // dirty.
        binding.getModel().addChangeListener(e -> markDirty());
    }

    private void bindComboboxValue(ComboViewer comboviewer, String property) {
        IObservableValue modelValue = PojoProperties.value(((Profiling) getBean()).getClass(), property).observe(getBean());
        // Binds the combo's single selected element, which is a FilterType constant from the input
        // list.
        IViewerObservableValue widgetValue = ViewerProperties.singleSelection().observe(comboviewer);

        Binding binding = getDataBindingContext().bindValue(widgetValue, modelValue);
        binding.getModel().addChangeListener(e -> markDirty());
    }

    /**
     * Chooses the folder where the file dialog starts from the project type: for example, WEBAPP
     * gives Services/Processes, ADAPTER gives Operations, and any unlisted type gives one empty
     * segment.
     */
    private RepositoryPath getProcessesFolder() {
        List<String> projectSegments = new ArrayList<>();
        Project currentProject = getCurrentProject();

        switch (currentProject.getProjectType()) {
        case ESB:
            projectSegments.add(PROCESSES);
            break;
        case WEBAPP:
            projectSegments.addAll(Arrays.asList("Services", PROCESSES));
            break;
        case BPM:
            projectSegments.add(PROCESSES);
            break;
        case ADAPTER:
            projectSegments.add("Operations");
            break;
        default:
            projectSegments.add("");
            break;
        }

        return new RepositoryPath(currentProject.getRepository(), currentProject.getName(), true, projectSegments);
    }

    /**
     * Linear scan using exact, case-sensitive string equality on the stored relative paths.
     */
    private boolean isNewProcess(String processPath) {
        Iterator<ProfilingProcess> iterator = ((Profiling) getBean()).getProcesses().getProcess().iterator();
        while (iterator.hasNext()) {
            ProfilingProcess process = iterator.next();
            if (process.getPath().equals(processPath)) {
                return false;
            }
        }
        return true;
    }

    private void checkDeleteSelectedExecution(KeyEvent event) {
        // Reacts only to Delete pressed without modifier keys; Shift+Delete and similar
        // combinations are ignored.
        if ((event.character == SWT.DEL) && (event.stateMask == 0)) {
            removeSelectedProcesses();
        }
    }

    private Project getCurrentProject() {
        // Casts the editor input, so this page relies on being opened with a BeanEditorInput.
        return ((BeanEditorInput) getEditorInput()).getRepositoryFile().getProject();
    }


    /**
     * Returns null before createPartControl runs, and a new viewer after each refreshUI.
     */
    public TableViewer getProcessesViewer() {
        return processesViewer;
    }

}
