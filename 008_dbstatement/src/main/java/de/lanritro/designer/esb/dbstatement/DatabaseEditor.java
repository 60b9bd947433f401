/*
 * Provides a workbench editor that loads a list of SQL statements from a repository XML file
 * through JAXB, shows it as an editable tree, and lets the user browse a database structure and
 * run the statements on a server. Loading a data source runs in two stages: LoadDBStructureJob
 * reads the adapter file and fetches the structure off the UI thread, then RefreshDBViewerJob
 * updates the widgets on the UI thread. The fields fileRoot, dataSourceRoot and jdbcConnectorDoc
 * are shared between these jobs, the listeners, the edit actions and the execute button. setInput
 * must run before createPartControl, because the controls read fileRoot when they are built. Edits
 * go through DatabaseEditorExecutor, whose undo context feeds the undo and redo actions and whose
 * callback sets the dirty flag.
 */
package de.lanritro.designer.esb.dbstatement;

import com.google.common.base.Strings;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.From;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.designer.esb.dbstatement.model.sql.values.SqlString;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedParameterColumn;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedPreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.Statement;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;
import de.lanritro.designer.esb.dbstatement.provider.DatabaseTreeContentProvider;
import de.lanritro.designer.esb.dbstatement.provider.DatabaseTreeLabelProvider;
import de.lanritro.designer.esb.dbstatement.provider.StatementTreeContentProvider;
import de.lanritro.designer.esb.dbstatement.provider.StatementTreeLabelProvider;
import de.lanritro.designer.esb.dbstatement.ui.DatabaseTreeViewerDropAdapter;
import de.lanritro.designer.esb.dbstatement.ui.StatementContextMenuProvider;
import de.lanritro.designer.esb.dbstatement.ui.StatementResultDialog;
import de.lanritro.designer.esb.dbstatement.ui.action.DatabaseEditorAction;
import de.lanritro.designer.esb.dbstatement.ui.action.EditNodeAction;
import de.lanritro.designer.esb.dbstatement.ui.dnd.DatabaseTreeViewerDragAdapter;
import de.lanritro.designer.esb.dbstatement.ui.dnd.StatementTreeViewerDropAdapter;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditDeleteOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditFromOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditInsertOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditSelectOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditUpdateOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.EditWhereOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.NamedParameterColumnOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.NamedPreparedStatementOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.SetEntryOperator;
import de.lanritro.designer.esb.dbstatement.ui.supplier.ValueOperator;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.ui.progress.UIJob;
import org.osgi.service.prefs.BackingStoreException;

public class DatabaseEditor extends X4Editor
{
  /**
   * Preference key to retrieve last used JNDI names.
   */
  private static final String                                 RECENT_JNDI_NAMES_KEY     = "recentJNDINames";

  public final static String                                  NAME                      = Messages.DatabaseEditor_EditorName;

  public final static String                                  ID                        = "de.lanritro.x4frontend.newdatabaseeditor";

  /**
   * Static, so every open editor of this kind reads and writes the same configuration-scope node,
   * which holds the shared recent-adapter list.
   */
  private final static IEclipsePreferences                    DBEDITOR_PREFERENCE_NODE  = ConfigurationScope.INSTANCE.getNode(ID);

  private final static Image                                  inactiveImage             = Icons.DROP_INPUT_HERE.getImage();

  private final static Image                                  activeImage               = Icons.DROP_INPUT_HERE_ACTIVE.getImage();

  /**
   * Dirty flag returned by isDirty. It is set only through markDirty, which also fires PROP_DIRTY
   * so the workbench updates the title and save state.
   */
  private boolean                                             changed;

  /**
   * Stays null until a structure load succeeds. changeLayout shows the drop canvas while it is
   * null, and the operators read it through suppliers so they always see the latest value.
   */
  private DataSource                                          dataSourceRoot;

  /**
   * Stays null when loading in setInput failed, which is why the UI setup code checks it before
   * use.
   */
  private StatementsRoot                                      fileRoot;

  /**
   * Parsed adapter file from the last successful read. It is written by the background load job
   * and searched by getStringOptFromDoc.
   */
  private Document                                            jdbcConnectorDoc;

  private TreeViewer                                          databaseViewer;

  private TreeViewer                                          statementViewer;

  private Composite                                           stackParent;

  private Composite                                           composite;

  private Group                                               databaseGroup;

  private Group                                               statementGroup;

  private Button                                              connectButton;

  private StackLayout                                         stackLayout;

  private Image                                               imageToUse;

  private Canvas                                              canvas;

  private ComboViewer                                         connectComboViewer;

  private DatabaseEditorExecutor                              executor;

  private Button                                              executeStatementButton;

  /**
   * Maps the exact runtime class of a statement-tree node to the action run on double-click. It is
   * filled by initEditActionRegistry.
   */
  private HashMap<Class<?>, DatabaseEditorAction>             editActionRegistry        = new HashMap<>();

  private Label                                               statusLabel;

  private Group                                               connectionGroup;

  @Override
  protected void setInput(IEditorInput input)
  {
    // The base class must store the input before the early close, so the editor still has a valid
    // input when it is closed.
    super.setInput(input);
    if (input instanceof FileStoreEditorInput && !FrontEnd.getDefault().isConnected())
    {
      // A file-store input is only usable when the front end is connected to the server, so the
      // editor closes without saving instead of loading.
      close(false);
      return;
    }    
    try (InputStream is = initializeInputStream(input))
    {
      // The context is built from the package of Statement, the same package as StatementsRoot, so
      // unmarshalling into StatementsRoot works.
      JAXBContext context = getJAXBContext(Statement.class);
      Unmarshaller um = context.createUnmarshaller();
      // With the default handler, the first validation event aborts the unmarshal with a
      // JAXBException, which the catch below turns into an error dialog and a close.
      um.setEventHandler(new DefaultValidationEventHandler());
      StreamSource xmlSource = new StreamSource(is);
      // A JAXBElement is requested for StatementsRoot explicitly, so the root element name does
      // not need to map to that class.
      fileRoot = um.unmarshal(xmlSource, StatementsRoot.class).getValue();
    }
    catch (IOException | JAXBException e)
    {
      DialogFactory.openError(Messages.ProcessDesignerEditor_exception_loadfailed, e.getMessage());
      FrontEnd.getDefault().logException(e);
      close(false);
    }
  }

  private InputStream initializeInputStream(IEditorInput input)
  {
    // Only repository inputs are supported. Any other input throws here, and that exception passes
    // through setInput, which catches only IOException and JAXBException.
    if (input instanceof RepositoryStoreEditorInput)
    {
      RepositoryStoreEditorInput i = (RepositoryStoreEditorInput) input;
      RepositoryFile repositoryFile = i.getFileStore().getFile();
      InputStream is = new RepositoryInputStream(repositoryFile);
      // The tab title is set to the repository file name while the stream is opened.
      setPartName(repositoryFile.getName());
      return is;
    } else
    {
      throw new IllegalArgumentException(Messages.AdapterEditor_illegalArgumentException_text + ": " + input);
    }
  }

  @Override
  public void doSave(IProgressMonitor monitor)
  {
    // writeToOutput is handed in as the callback that writes the model into the stream chosen by
    // the persistence helper.
    RepositoryContentPersitance.SaveResult result = new RepositoryContentPersitance(getEditorInput(), monitor, this::writeToOutput).saveEditorContent();
    // On cancel the dirty flag stays set, so the user can still save later.
    if (result == RepositoryContentPersitance.SaveResult.CANCEL)
      return;

    markDirty(false);
  }

  private void writeToOutput(OutputStream os)
  {
    try
    {
      JAXBContext context = getJAXBContext(StatementsRoot.class);
      Marshaller marshallerObj = context.createMarshaller();
      marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      marshallerObj.marshal(fileRoot, os);
    }
    catch (JAXBException e)
    {
      // A concurrent-modification failure raised by the repository stream arrives wrapped in the
      // JAXBException. It is rethrown as its own type so the save helper's caller sees it directly
      // instead of a generic error dialog.
      if (e.getLinkedException() instanceof ConcurrentContentModificationException)
      {
        throw (ConcurrentContentModificationException) e.getLinkedException();
      }

      DialogFactory.openError(Messages.ProcessDesignerEditor_exception_savefailed, e.getMessage());
      FrontEnd.getDefault().logException(e);
      // Other failures are reported and then rethrown, so the save is not treated as successful
      // and markDirty(false) is never reached.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void doSaveAs()
  {
    throw new UnsupportedOperationException("Save as is not supported");
  }

  @Override
  public boolean isDirty()
  {
    return changed;
  }

  public void markDirty(boolean changed)
  {
    this.changed = changed;
    firePropertyChange(PROP_DIRTY);
  }

  @Override
  public void createPartControl(Composite parent)
  {
    createControls(parent);
    // createControls must run first, because it creates the executor whose undo context these
    // actions bind to.
    UndoRedoActionGroup undoRedoGroup = new UndoRedoActionGroup(getEditorSite(), executor.getUndoContext(), true);
    undoRedoGroup.fillActionBars(getEditorSite().getActionBars());
    undoRedoGroup.updateActionBars();
  }

  private void createControls(Composite parent)
  {
    // The executor gets markDirty as its callback, so each executed edit can change the dirty
    // state.
    executor = new DatabaseEditorExecutor(getEditorSite().getWorkbenchWindow().getWorkbench(), this::markDirty);
    composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Three columns: the connection group spans the full first row, and the database and statement
    // groups take cells side by side in the row below.
    composite.setLayout(new GridLayout(3, false));
    createConnectionGroup(composite);
    createDatabaseGroup(composite);
    createStatementGroup(composite);
    composite.pack();
  }

  private void createDatabaseGroup(Composite parent)
  {
    databaseGroup = new Group(parent, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.widthHint = 300;
    // A height hint of -1 is SWT.DEFAULT, so the height comes from the content.
    gridData.heightHint = -1;
    databaseGroup.setLayoutData(gridData);
    databaseGroup.setLayout(new GridLayout(3, false));
    databaseGroup.setText(Messages.DatabaseEditor_NavigatorGroup_Title);
    createDatabaseTreeView(databaseGroup);
    createDatabaseListener();
  }

  private void createConnectionGroup(Composite composite)
  {
    connectionGroup = new Group(composite, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    gridData.horizontalSpan = 3;
    connectionGroup.setLayoutData(gridData);
    // Five columns hold, in order, the label, adapter combo, connect button, status label and
    // execute button.
    connectionGroup.setLayout(new GridLayout(5, false));
    connectionGroup.setText(Messages.DatabaseEditor_ConnectionGroup_Label);
    Label connectUiLabel = new Label(connectionGroup, SWT.NONE);
    connectUiLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    connectUiLabel.setText(Messages.DatabaseEditor_ConnectUILabel);
    connectComboViewer = new ComboViewer(connectionGroup, SWT.BORDER | SWT.DROP_DOWN);
    gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    gridData.widthHint = 240;
    connectComboViewer.getCombo().setLayoutData(gridData);
    connectComboViewer.setContentProvider(new ArrayContentProvider());
    // The file's stored adapter path goes to the front of the recent list before the list is read
    // back. persistJNDIName also sets the combo input, which is why this comes after the content
    // provider is set.
    if (fileRoot != null && fileRoot.getAdapterPath() != null && !fileRoot.getAdapterPath().isEmpty())
    {
      persistJNDIName(fileRoot.getAdapterPath());
    }
    // The preference holds names joined by ", "; splitting on a comma with any surrounding
    // whitespace restores the entries. An unset preference gives an array with one empty string.
    final String[] recentJNDINames = DBEDITOR_PREFERENCE_NODE.get(RECENT_JNDI_NAMES_KEY, "").split("\\s*,\\s*");
    connectComboViewer.setInput(recentJNDINames);
    if (fileRoot != null)
    {
      connectComboViewer.getCombo().setText(Objects.toString(fileRoot.getAdapterPath(), ""));
    }
    connectButton = new Button(connectionGroup, SWT.NONE);
    gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
    connectButton.setLayoutData(gridData);
    connectButton.setText(Messages.DatabaseEditor_AddDatasourceButton_Text);
    statusLabel = new Label(connectionGroup, SWT.NONE);
    statusLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    statusLabel.setText(Messages.DatabaseEditor_ConnectionStatus_Disconnected);

    executeStatementButton = new Button(connectionGroup, SWT.PUSH);
    executeStatementButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    executeStatementButton.setText(Messages.DatabaseEditor_ExecuteStatementButtonText);
    // Execute stays disabled until a structure load finishes with an OK result in
    // RefreshDBViewerJob.
    executeStatementButton.setEnabled(false);

    createConnectionGroupListener();
  }

  private void createConnectionGroupListener()
  {
    // Default selection, usually Enter in the combo, connects just like the button. An empty combo
    // text turns the Optional empty, so nothing is loaded.
    connectComboViewer.getCombo().addSelectionListener(
        new SelectionAdapter()
        {
          @Override
          public void widgetDefaultSelected(SelectionEvent e)
          {
            Optional.ofNullable(connectComboViewer.getCombo().getText()).filter(Utils.not(String::isEmpty))
                .ifPresent(DatabaseEditor.this::loadDBStructureByUrl);
          }
        });
    connectButton.addSelectionListener(
        new SelectionAdapter()
        {
          @Override
          public void widgetSelected(SelectionEvent e)
          {
            Optional.ofNullable(connectComboViewer.getCombo().getText()).filter(Utils.not(String::isEmpty))
                .ifPresent(DatabaseEditor.this::loadDBStructureByUrl);
            super.widgetSelected(e);
          }
        });
    executeStatementButton.addSelectionListener(
        new SelectionAdapter()
        {
          @Override
          public void widgetSelected(SelectionEvent e)
          {
            // The statement model is marshalled straight into a dom4j document instead of a byte
            // stream, so it can be grafted into the request below.
            DocumentResult dr = new DocumentResult();
            try
            {
              JAXBContext context = getJAXBContext(StatementsRoot.class);
              Marshaller marshallerObj = context.createMarshaller();
              marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
              marshallerObj.marshal(fileRoot, dr);
            }
            catch (JAXBException ex)
            {
              FrontEnd.getDefault().logException(ex);
              DialogFactory.openError(Messages.DatabaseEditor_Error, Messages.DatabaseEditor_ExecuteStatement_JAXBException);
              return;
            }
            // The request has the form <Data><statements root/><adapter root copy/></Data>. The
            // adapter part is copied, so jdbcConnectorDoc itself is left unchanged for later
            // property lookups.
            Document dataDoc = DocumentHelper.createDocument(DocumentHelper.createElement("Data"));
            dataDoc.getRootElement().add(dr.getDocument().getRootElement());

            if (jdbcConnectorDoc != null)
            {
              dataDoc.getRootElement().add(jdbcConnectorDoc.getRootElement().createCopy());
            }
            try
            {
              ServiceResponse response = LegacyService.INSTANCE.executeSql(dataDoc);
              // The response bytes are decoded with the charset given in the response's content
              // type before being parsed as XML.
              Document doc = DocumentHelper.parseText(new String(response.getContent(), response.getContentType().getCharset()));
              // The result tag is taken from the first statement only. If there are no statements,
              // the Optional is empty.
              Optional<String> resultTag = fileRoot.getStatements().stream().findFirst().map(Statement::getResulttag);
              // The cast holds because initializeInputStream accepts only
              // RepositoryStoreEditorInput.
              new StatementResultDialog(Display.getCurrent().getActiveShell(), doc, resultTag, ((RepositoryStoreEditorInput) getEditorInput()).getFileStore().getFile()).open();
            }
            catch (ServiceException ex)
            {
              FrontEnd.getDefault().logException(ex);
              DialogFactory.openError(Messages.DatabaseEditor_Error, Messages.DatabaseEditor_ExecuteStatementRemoteExcpetion);
            }
            catch (DocumentException ex)
            {
              FrontEnd.getDefault().logException(ex);
              DialogFactory.openError(Messages.DatabaseEditor_Error, Messages.DatabaseEditor_ExecuteStatementDocumentExcpetion);
            }
          }
        });
  }

  private void createStatementGroup(Composite composite)
  {
    statementGroup = new Group(composite, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.widthHint = 500;
    gridData.heightHint = -1;
    statementGroup.setLayoutData(gridData);
    statementGroup.setLayout(new GridLayout(1, false));
    statementGroup.setText(Messages.DatabaseEditor_StatementGroupTitle);
    createStatementTreeView(statementGroup);
  }

  private void createStatementTreeView(Composite composite)
  {
    Composite treeParentComposite = new Composite(composite, SWT.NONE);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 3;
    treeParentComposite.setLayoutData(gridData);
    treeParentComposite.setLayout(new GridLayout(1, false));
    // Single selection matters, because the double-click handler only looks at the first selected
    // element.
    statementViewer = new TreeViewer(treeParentComposite,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
    statementViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    statementViewer.getTree().setLinesVisible(true);
    TreeViewerColumn nameTreeViewerColumn = new TreeViewerColumn(statementViewer, SWT.LEFT);
    TreeViewerColumn valueTreeViewerColumn = new TreeViewerColumn(statementViewer, SWT.LEFT);
    TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
    // The tree's parent is treeParentComposite, so this TreeColumnLayout replaces the GridLayout
    // set on it above. The name column is fixed at 250 pixels and the value column takes the rest
    // by weight.
    statementViewer.getTree().getParent().setLayout(treeColumnLayout);
    treeColumnLayout.setColumnData(nameTreeViewerColumn.getColumn(), new ColumnPixelData(250));
    treeColumnLayout.setColumnData(valueTreeViewerColumn.getColumn(), new ColumnWeightData(50));
    statementViewer.setContentProvider(new StatementTreeContentProvider());
    statementViewer.setLabelProvider(new StatementTreeLabelProvider());

    // Nodes dropped onto the statement tree are turned into edits and passed to the executor
    // instead of changing the model directly.
    statementViewer.addDropSupport(DND.DROP_MOVE, StatementTreeViewerDropAdapter.TRANSFER_TYPES,
        new StatementTreeViewerDropAdapter(statementViewer, getExecutor()::execute));

    // The data source is given as a supplier, so menu actions see the structure loaded later
    // rather than the null present while the part is built.
    MenuManager menuMgr = new StatementContextMenuProvider(statementViewer, () -> dataSourceRoot, executor::execute);
    getSite().registerContextMenu(menuMgr,statementViewer);

    // The registry must be filled before double-clicks can arrive, because the listener below only
    // looks entries up.
    initEditActionRegistry();

    // Lookup is by exact runtime class, so a subclass of a registered type finds no action. Any
    // non-tree selection or unmapped node simply does nothing.
    statementViewer.addDoubleClickListener(dClickEvt -> Optional.ofNullable(dClickEvt.getSelection())
        .map(Utils.castedOrNull(TreeSelection.class))
        .map(StructuredSelection::getFirstElement)
        .map(Object::getClass)
        .map(editActionRegistry::get)
        .ifPresent(Action::run)
    );

    if (fileRoot != null)
    {
      // The input is wrapped in an array, so fileRoot shows as a visible top-level node. Expanding
      // to level 2 opens it and shows its direct children.
      statementViewer.setInput(new Object[]
        { fileRoot });
      statementViewer.expandToLevel(2);
    }
  }

  private void createDatabaseTreeView(Composite composite)
  {
    stackParent = new Composite(composite, SWT.NONE);
    stackParent.setLayoutData(GridDataFactory.fillDefaults().span(3, 1).grab(true, true).create());
    stackLayout = new StackLayout();
    // The drop canvas and the database tree share this stack. changeLayout decides which one is on
    // top.
    stackParent.setLayout(stackLayout);
    this.imageToUse = DatabaseEditor.inactiveImage;
    canvas = new Canvas(stackParent, SWT.BORDER);
    canvas.setBackground(ColorConstants.white);
    canvas.setToolTipText(Messages.DatabaseEditor_DropAdapterTooltip);
    canvas.addPaintListener(new PaintListener()
    {
      @Override
      public void paintControl(PaintEvent e)
      {
        Image image = DatabaseEditor.this.imageToUse;
        int canvasWidth = canvas.getSize().x;
        // An image wider than the canvas is scaled to the canvas width, keeping its aspect ratio.
        // For example, 400x200 on a 300-pixel canvas becomes 300x150, and narrower images are
        // drawn unscaled.
        int originalImageWidth = image.getImageData().width;
        boolean disposeImage = false;
        if (originalImageWidth > canvasWidth)
        {
          int originalImageHeight = DatabaseEditor.this.imageToUse.getImageData().height;
          ImageData newImageData = DatabaseEditor.this.imageToUse.getImageData().scaledTo(canvasWidth, (int) (originalImageHeight * ((double) canvasWidth / originalImageWidth)));
          // The scaled copy is made on each paint and is disposed right after drawing. The shared
          // static images are never disposed here, because they are reused on each paint.
          image = new Image(null, newImageData);
          disposeImage = true;
        }
        // Centers the image in the paint event's area by subtracting half of the image size from
        // half of the area size.
        e.gc.drawImage(image, e.width / 2 - image.getImageData().width / 2, e.height / 2 - image.getImageData().height / 2);
        if (disposeImage)
        {
          image.dispose();
        }
      }
    });
    databaseViewer = new TreeViewer(stackParent,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.horizontalSpan = 3;
    databaseViewer.getTree().setLayoutData(gd);
    ColumnViewerToolTipSupport.enableFor(databaseViewer);
    // Dragging tables or columns out of the database tree moves them into the statement tree,
    // which has the matching drop adapter.
    databaseViewer.addDragSupport(DND.DROP_MOVE, DatabaseTreeViewerDragAdapter.TRANSFER_TYPES,
        new DatabaseTreeViewerDragAdapter(databaseViewer));
    databaseViewer.setContentProvider(new DatabaseTreeContentProvider());
    databaseViewer.setLabelProvider(new DatabaseTreeLabelProvider());
    changeLayout();
  }

  private void initEditActionRegistry()
  {
    // Each node type gets its own operator. The ones that need table or column choices receive a
    // supplier for the current data source, and the value types share ValueOperator. The predicate
    // node -> true enables every action for any node.
    editActionRegistry.put(NamedPreparedStatement.class,
         new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_NamedPreparedStatement, new NamedPreparedStatementOperator(), getExecutor()::execute, node -> true));
    editActionRegistry.put(SetEntry.class,
         new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_SETEntry, new SetEntryOperator(() -> dataSourceRoot), getExecutor()::execute, node -> true));
    editActionRegistry.put(SqlString.class,
         new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_Value, new ValueOperator(), getExecutor()::execute, node -> true));
    // Fully qualified to avoid a clash with java.lang.Number.
    editActionRegistry.put(de.lanritro.designer.esb.dbstatement.model.sql.values.Number.class,
         new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_Value, new ValueOperator(), getExecutor()::execute, node -> true));
    editActionRegistry.put(NamedParameter.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_Value, new ValueOperator(), getExecutor()::execute, node -> true));
    editActionRegistry.put(Select.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_SELECT, new EditSelectOperator(() -> dataSourceRoot), getExecutor()::execute, node -> true));
    editActionRegistry.put(Update.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_UPDATE, new EditUpdateOperator(() -> dataSourceRoot), getExecutor()::execute, node -> true));
    editActionRegistry.put(Delete.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_DELETE_FROM, new EditDeleteOperator(() -> dataSourceRoot), getExecutor()::execute, node -> true));
    editActionRegistry.put(Into.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_INSERT_INTO, new EditInsertOperator(() -> dataSourceRoot), getExecutor()::execute, node -> true));
    editActionRegistry.put(From.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_FROM, new EditFromOperator(() -> dataSourceRoot), getExecutor()::execute, node -> true));
    editActionRegistry.put(Where.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_WHERE, new EditWhereOperator(), getExecutor()::execute, node -> true));
    editActionRegistry.put(NamedParameterColumn.class,
        new EditNodeAction<>(statementViewer, Messages.DatabaseEditor_EditActionLabel_NamedParameter, new NamedParameterColumnOperator(), getExecutor()::execute, node -> true));
  }

  private void createDatabaseListener()
  {
    // Only local selection transfer is accepted, so drops must come from a viewer in the same
    // workbench.
    Transfer[] dropTransferTypes = new Transfer[] {
      LocalSelectionTransfer.getTransfer() };
    int dropOperations = DND.DROP_COPY | DND.DROP_MOVE;
    // One listener serves both the tree and the canvas, so an adapter can be dropped onto
    // whichever of them the stack is showing. Its overrides switch the canvas image to show
    // whether a drop is valid.
    DropTargetListener dropListener = new DatabaseTreeViewerDropAdapter(databaseViewer, this)
    {
      @Override
      public boolean validateDrop(Object target, int operation, TransferData transferType)
      {
        boolean result = super.validateDrop(target, operation, transferType);
        // Each validation updates the highlight, so the image follows the cursor over valid and
        // invalid targets.
        imageToUse = result ? DatabaseEditor.activeImage : DatabaseEditor.inactiveImage;
        canvas.redraw();
        return result;
      }

      @Override
      public void dragLeave(DropTargetEvent event)
      {
        super.dragLeave(event);
        imageToUse = DatabaseEditor.inactiveImage;
        canvas.redraw();
      }

      @Override
      public void drop(DropTargetEvent event)
      {
        super.drop(event);
        imageToUse = DatabaseEditor.inactiveImage;
        canvas.redraw();
      }
    };
    databaseViewer.addDropSupport(dropOperations, dropTransferTypes, dropListener);
    // The canvas is not a viewer, so it needs its own SWT DropTarget wired to the same listener
    // and transfer types.
    final DropTarget dropTarget = new DropTarget(canvas, dropOperations);
    dropTarget.setTransfer(dropTransferTypes);
    dropTarget.addDropListener(dropListener);
  }

  @Override
  public void setFocus()
  {
    composite.setFocus();
  }

  /**
   * Accepts both "xstore:/project/path" and "project/path". For example, "xstore:/p/a.xml" becomes
   * "p/a.xml" before the project lookup. An unknown path throws IllegalStateException to the
   * calling listener instead of starting a load.
   */
  public void loadDBStructureByUrl(String adapterUrl)
  {
    if (adapterUrl.startsWith("xstore:/"))
    {
      adapterUrl = adapterUrl.substring("xstore:/".length());
    }
    final String url = adapterUrl;
    loadDBStructure(ProjectRepository.INSTANCE.queryProjectPath(url).map(ProjectPathQueryResult::toRepositoryFile).orElseThrow(() -> new IllegalStateException("adapter with path not found: " + url)));
  }

  public void loadDBStructure(RepositoryFile adapterPath)
  {
    Job loadDBJob = new LoadDBStructureJob(adapterPath);
    // The UI is locked before scheduling: wait cursor, disabled buttons and a disconnected status.
    // RefreshDBViewerJob undoes these when the load ends, whatever its result.
    setCursorStyle(SWT.CURSOR_WAIT);
    connectButton.setEnabled(false);
    executeStatementButton.setEnabled(false);
    statusLabel.setText(Messages.DatabaseEditor_ConnectionStatus_Disconnected);
    loadDBJob.addJobChangeListener(new JobChangeAdapter()
    {
      @Override
      public void done(IJobChangeEvent event)
      {
        new RefreshDBViewerJob(event, adapterPath).schedule();
      }
    });
    // The database tree is cleared, so stale structure is not shown during the load.
    databaseViewer.setInput(new Object[]
    {});
    databaseViewer.refresh();
    loadDBJob.schedule();
  }

  class LoadDBStructureJob extends Job
  {
    private RepositoryFile adapterPath;

    public LoadDBStructureJob(RepositoryFile adapterPath)
    {
      super(Messages.DatabaseEditor_LoadDBJobName);
      this.adapterPath = adapterPath;
    }

    /**
     * Runs off the UI thread and touches no widgets. It only sets jdbcConnectorDoc and
     * dataSourceRoot for the refresh job to read.
     */
    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
      try
      {
        jdbcConnectorDoc = getDocFromAdapterURL(adapterPath);
      }
      catch(Exception e)
      {
        // Read failures become INFO statuses that carry the exception, which is the case
        // RefreshDBViewerJob logs and reports with its extended error dialog.
        return new Status(IStatus.INFO, "de.lanritro.x4frontend", e.getMessage(), e);
      }

      if (jdbcConnectorDoc != null)
      {
        // Builds the request <dataSource name="DataSource" jndiName=... connectionUrl=.../>.
        // Properties missing from the adapter file become empty attributes.
        final Document doc = DocumentHelper.createDocument();
        doc.setRootElement(DocumentHelper.createElement("dataSource"));
        doc.getRootElement().addAttribute("name", "DataSource");
        doc.getRootElement().addAttribute("jndiName", getStringOptFromDoc("JndiName").orElse(""));
        String connectionUrl = getStringOptFromDoc("connectionUrl").orElse("");
        doc.getRootElement().addAttribute("connectionUrl", connectionUrl);

        // A connection URL containing '%' is refused with the placeholder error message before any
        // server call is made.
        if(connectionUrl.contains("%"))
        {
          return new Status(IStatus.ERROR, "de.lanritro.x4frontend", NLS.bind(Messages.DatabaseEditor_ConnectJob_AdapterFileErrorSystemPlaceholderMessage, adapterPath));
        }

        try
        {
          ServiceResponse response = LegacyService.INSTANCE.loadDatabaseStructure(doc);
          Document outputDoc = DocumentHelper.parseText(new String(response.getContent(), response.getContentType().getCharset()));
          JAXBContext context = getJAXBContext(DataSource.class);
          Unmarshaller um = context.createUnmarshaller();
          // Replaces the data source only on success. On any failure dataSourceRoot keeps its
          // earlier value.
          dataSourceRoot = um.unmarshal(new DocumentSource(outputDoc), DataSource.class).getValue();
        }
        catch (JAXBException | ServiceException | DocumentException e)
        {
          return new Status(IStatus.INFO, "de.lanritro.x4frontend", e.getMessage(), e);
        }
        return Status.OK_STATUS;
      }

      // A null adapter document gives an ERROR status that names the adapter path.
      return new Status(IStatus.ERROR, "de.lanritro.x4frontend", NLS.bind(Messages.DatabaseEditor_ConnectJob_AdapterFileErrorMessage, adapterPath));
    }
  }

  class RefreshDBViewerJob extends UIJob
  {
    private IJobChangeEvent event;
    private RepositoryFile  adapterPath;

    public RefreshDBViewerJob(IJobChangeEvent event, RepositoryFile adapterPath)
    {
      super(Messages.DatabaseEditor_RefreshJobName);
      this.event = event;
      this.adapterPath = adapterPath;
    }

    @Override
    public IStatus runInUIThread(IProgressMonitor monitor)
    {
      setCursorStyle(SWT.CURSOR_ARROW);
      connectButton.setEnabled(true);
      // Only an OK result enables execution and shows the new tree. WARNING opens a plain error
      // dialog, INFO with an exception is logged and reported, and any other result goes straight
      // to changeLayout.
      if (event.getResult().isOK())
      {
        executeStatementButton.setEnabled(true);
        // The status shows the JNDI name, or the connection URL when the adapter has no JNDI name.
        String usedConnection = getStringOptFromDoc("JndiName").orElse("");
        if (Strings.isNullOrEmpty(usedConnection))
        {
          usedConnection = getStringOptFromDoc("connectionUrl").orElse("");
        }
        statusLabel.setText(NLS.bind(Messages.DatabaseEditor_ConnectionStatus_ConnectedTo, usedConnection));
        // Lays out the group again, so the status label resizes to fit its new, longer text.
        connectionGroup.layout();
        databaseViewer.setInput(dataSourceRoot);
        databaseViewer.expandToLevel(1);
        databaseViewer.refresh();
        // Rebuilds the "xstore:/project/path" form that loadDBStructureByUrl strips. This string
        // is stored as the most recent entry, shown in the combo, and compared with the model.
        persistJNDIName("xstore:/" + adapterPath.getProject().getName() + "/" + adapterPath.getPath().toProjectPathString());
        connectComboViewer.getCombo().setText("xstore:/" + adapterPath.getProject().getName() + "/" + adapterPath.getPath().toProjectPathString());
        // The model's adapter path is changed, and the editor marked dirty, only when it differs,
        // so reconnecting to the same adapter leaves the editor clean.
        if (fileRoot != null && !Objects.equals(fileRoot.getAdapterPath(), "xstore:/" + adapterPath.getProject().getName() + "/" + adapterPath.getPath().toProjectPathString()))
        {
          fileRoot.setAdapterPath("xstore:/" + adapterPath.getProject().getName() + "/" + adapterPath.getPath().toProjectPathString());
          markDirty(true);
        }
      }
      else if (event.getResult().getSeverity() == IStatus.WARNING)
      {
        DialogFactory.openError(getEditorSite().getShell(), Messages.DatabaseEditor_Error, event.getResult().getMessage());
      }
      else if (event.getResult().getSeverity() == IStatus.INFO && event.getResult().getException() != null)
      {
        FrontEnd.getDefault().logException(event.getResult().getException());
        DialogFactory.openExtendedError(getEditorSite().getShell(), Messages.DatabaseEditor_Error, Messages.DatabaseEditor_DatabaseLoadException);
      }
      // Runs after every result, so a load that fails with no data source loaded before leaves the
      // drop canvas on top.
      changeLayout();
      return Status.OK_STATUS;
    }
  }
 
  private void setCursorStyle(int style)
  {
    // Either the shell or its display may be missing, for example while the editor is closing. In
    // that case the cursor is left unchanged.
    Shell shell = getEditorSite().getShell();
    if (shell != null)
    {
      Display display = shell.getDisplay();
      if (display != null)
      {
        shell.setCursor(display.getSystemCursor(style));
      }
    }
  }

  /**
   * Keeps a most-recently-used list of at most 8 adapter paths. New names go to the front and the
   * oldest falls off; a known name is moved to the front. For example, stored "a, b" with "c"
   * becomes "c, a, b", and with "b" becomes "b, a".
   */
  private void persistJNDIName(String newJNDIName)
  {
    final String[] recentJNDINamesArray  = DBEDITOR_PREFERENCE_NODE.get(RECENT_JNDI_NAMES_KEY, "").split("\\s*,\\s*");

    ArrayDeque<String> recentJNDINamesDeque  = Arrays.stream(recentJNDINamesArray).collect(Collectors.toCollection(ArrayDeque::new));

    if (!recentJNDINamesDeque.contains(newJNDIName))
    {
      recentJNDINamesDeque .addFirst(newJNDIName);

      if (recentJNDINamesDeque .size() > 8)
      {
        recentJNDINamesDeque .removeLast();
      }
    } else
    {
      recentJNDINamesDeque .remove(newJNDIName);
      recentJNDINamesDeque .addFirst(newJNDIName);
    }
    // Joined with ", ", which the split pattern used when reading turns back into the same
    // entries.
    DBEDITOR_PREFERENCE_NODE.put(RECENT_JNDI_NAMES_KEY, recentJNDINamesDeque .stream().collect(Collectors.joining(", ")));
    try
    {
      // Flushing writes the list to disk right away. A failure is only logged, so the in-memory
      // list stays updated.
      DBEDITOR_PREFERENCE_NODE.flush();
    }
    catch (BackingStoreException e)
    {
      FrontEnd.getDefault().logException(e);
    }
    // The combo shows the new order right away, without waiting for a reread of the preference.
    connectComboViewer.setInput(recentJNDINamesDeque .toArray());
    connectComboViewer.refresh();
  }

  private void changeLayout()
  {
    // No loaded data source means there is nothing to browse, so the drop canvas invites the user
    // to drop an adapter instead.
    if (dataSourceRoot == null)
    {
      stackLayout.topControl = canvas;
      stackParent.layout();
    }
    else 
    {
      stackLayout.topControl = databaseViewer.getTree();
      stackParent.layout();
    }
  }

  public <T> Optional<T> getTreeSelection(Class<T> clazz)
  {
    // Returns the first selected element of the database tree when Utils.castedOrNull maps it to
    // clazz. A null result from the mapping makes the Optional empty.
    return Optional.ofNullable(databaseViewer.getStructuredSelection()).map(IStructuredSelection::getFirstElement).map(Utils.castedOrNull(clazz));
  }

  public TreeViewer getStatementViewer()
  {
    return statementViewer;
  }

  public DatabaseEditorExecutor getExecutor()
  {
    return executor;  
  }

  public StatementsRoot getFileRoot()
  {
    return fileRoot;
  }

  /**
   * Replaces the whole statement model and re-targets the viewer. It must be called only after
   * createPartControl has created statementViewer.
   */
  public void setFileRoot(StatementsRoot fileRoot)
  {
    this.fileRoot = fileRoot;
    statementViewer.setInput(new Object[]
              {fileRoot});
    statementViewer.refresh();
    statementViewer.expandToLevel(2);
  }

  private Optional<String> getStringOptFromDoc(String parameterName)
  {
    // Searches the whole adapter document for a property element with the given name and returns
    // its value attribute. The Optional is empty when no document is loaded or nothing matches.
    // The name is placed in the XPath as written.
    return Optional.ofNullable(jdbcConnectorDoc).map(n -> n.selectSingleNode("//property[@name = '" + parameterName + "']/@value")).map(Node::getStringValue);
  }

  private Document getDocFromAdapterURL(RepositoryFile adapterFile) throws IOException, DocumentException
  {
    // The repository stream is closed by try-with-resources even when parsing fails. Both IO and
    // XML errors are passed to the load job.
    try (RepositoryInputStream is = new RepositoryInputStream(adapterFile))
    {
      return Utils.readXML(is);
    }
  }

  private JAXBContext getJAXBContext(Class<?> cls) throws JAXBException
  {
    // A new context is built on each call from the class's package, using that class's own loader
    // to find the package's JAXB metadata.
    return JAXBContext.newInstance(cls.getPackage().getName(), cls.getClassLoader());
  }
}
