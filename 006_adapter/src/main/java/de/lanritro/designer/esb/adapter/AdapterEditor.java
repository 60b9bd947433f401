/*
 * Edits one adapter definition in an Eclipse editor, showing each of its properties as a table row
 * with a value control chosen by data type and a comment field. setInput parses the input into the
 * model and, when the server knows the adapter, replaces it with a deep copy of the server
 * definition that carries the file's values and comments. createPartControl builds the header, the
 * filter, the table and the detail group, and updateTable then fills the table from the model; the
 * table is rebuilt in full on every filter change and on reset-all. Value and comment listeners
 * write straight into the AdapterProperty objects and mark the editor dirty, while updateImage
 * records each row's status as one of the shared icon images. doSave reads those icons to refuse
 * or confirm the save, then writes the model as XML through write.
 */
package de.lanritro.designer.esb.adapter;

import com.google.common.base.Strings;
import com.rits.cloning.Cloner;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterProperty;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterPropertyValue;
import de.lanritro.x4.server.shared.xml.XmlTools;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterDefinitionsJaxbModel;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.IconSize;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.provider.PlaceholderProposalProvider;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.ui.widget.TriStateCheckbox;
import de.lanritro.x4frontend.util.UIConstants;
import de.lanritro.x4frontend.util.X4Placeholders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * The editor keeps one table row per shown property, and each row's icon doubles as its validation
 * state for saving.
 */
@SuppressWarnings("unused")
public class AdapterEditor extends X4Editor {

  public static final String ID = "de.lanritro.designer.editor.adapter";
  public static final String NAME = "Adapter Editor"; 
  
  /**
   * Key under which every TableItem stores its AdapterProperty; several methods use the literal
   * "name", which is the same key, and handlePropertySelected, handleResetPressed and updateImage
   * all cast what is stored there to AdapterProperty.
   */
  private static final String TABLE_ITEM_DATA_PROPERTY = "name";

  /**
   * Rows are given these shared instances, and isValid and isCorrect compare row images against
   * them, so a row's icon must always be one of these five objects for the save checks to work.
   */
  private static final Image PARAM_MAN = Icons.PARAM_MAN.getImage();
  private static final Image PARAM_MAN_ERR = Icons.PARAM_MAN_ERR.getImage();
  private static final Image PARAM_MAN_WRN = Icons.PARAM_MAN_WRN.getImage();
  private static final Image PARAM_OPT = Icons.PARAM_OPT.getImage();
  private static final Image PARAM_OPT_ERR = Icons.PARAM_OPT_ERR.getImage();

  /**
   * After setInput this is either the parsed file content or the server-based clone; every value
   * and comment control writes into its properties, and write marshals it on save.
   */
  private AdapterDefinition model;
  /**
   * True only when setInput found a server definition with the model's name; createAdapterGroup
   * appends the not-found message when it is false.
   */
  private boolean foundOnServer;
  
  protected Icons defaultIcons;
  protected org.dom4j.Element[] params;

  private Label paramIconLabel;
  private Label parameterDescription;
  private Label parameterName;
  private Button resetParam;
  private Text filter;
  private Table table;
  /**
   * Holds one TableEditor per value control, in row order, and is cleared on every rebuild;
   * handlePropertySelected and handleResetPressed search it by TableItem to find a row's value
   * control. Comment editors are not added here.
   */
  private final List<TableEditor> tableEditors = new ArrayList<>();
  /**
   * Never cleared by updateTable, so the checkbox kind chosen for a boolean property survives
   * filtering and reset-all rebuilds.
   */
  private Map<String, Boolean> isTriStateMap = new HashMap<>();
  /**
   * init fills these with the built-in placeholders and prepends the custom ones; each proposal
   * provider is built on one of these lists.
   */
  private List<String> placeholderProposals = Collections.synchronizedList(new ArrayList<String>());
  private List<String> intPlaceholderProposals = Collections.synchronizedList(new ArrayList<String>());
  private PlaceholderProposalProvider placeholderProvider;
  private PlaceholderProposalProvider intPlaceholderProvider;
  
  /**
   * Set by markDirty when a value or comment actually changes and cleared by markSaved after a
   * save that was not cancelled.
   */
  private boolean isDirty;
  private XmlTools xmlTools = new XmlTools();
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // Setting up the GUI
  protected Composite createAdapterGroup(Composite parent) {
    // The header uses five grid columns, with the adapter icon on the left spanning three rows.
    Group adapterGroup = new Group(parent, SWT.NONE);
    adapterGroup.setText(Messages.AdapterEditor_adapter);
    adapterGroup.setLayout(new GridLayout(5, false));
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    gridData.horizontalSpan = 3;
    adapterGroup.setLayoutData(gridData);

    Label adapterIconLabel = new Label(adapterGroup, SWT.NONE);
    gridData = new GridData(SWT.LEFT, SWT.FILL, false, true);
    gridData.verticalSpan = 3;
    adapterIconLabel.setLayoutData(gridData);

    Label typeLabel = new Label(adapterGroup, SWT.NONE);
    typeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    typeLabel.setText("Type : ");

    Label adapterType = new Label(adapterGroup, SWT.NONE);
    adapterType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    
    // The licence check drives both the "(not licensed)" suffix and whether the icon gets a
    // warning overlay.
    boolean licensed = AdapterRepository.INSTANCE.isLicensed(model);
    
    // Example: an unlicensed adapter missing on the server shows its name, then " (not licensed)",
    // then a space and the not-found message.
    if (!foundOnServer) {
      adapterType.setText(model.getiXname() + (licensed ? "" : " (not licensed)") + " " + Messages.AdapterEditorDefinitionNotFound);
    } else {
      adapterType.setText(model.getiXname() + (licensed ? "" : " (not licensed)" ));
    }
 
    adapterType.setFont(new Font(null, adapterType.getFont().toString(), 10, SWT.BOLD));

    Label categoryLabel = new Label(adapterGroup, SWT.NONE);
    categoryLabel.setText(Messages.CATEGORY + " : ");
    categoryLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
   
    Label adapterCategory = new Label(adapterGroup, SWT.WRAP);
    gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    adapterCategory.setLayoutData(gridData);

    // A null or empty category leaves the label without text.
    if (!Strings.isNullOrEmpty(model.getCategory())) {
      adapterCategory.setText(model.getCategory());
    }


    Label versionLabel = new Label(adapterGroup, SWT.NONE);
    versionLabel.setText(Messages.VERSION + " : ");
    versionLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

    Label adapterVersion = new Label(adapterGroup, SWT.WRAP);
    gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
    gridData.horizontalSpan = 3;
    adapterVersion.setLayoutData(gridData);

    String version = model.getVersion();
    // A null version becomes empty text for the label.
    if (Strings.isNullOrEmpty(version)) {
      version = "";
    }   
    adapterVersion.setText(version);
    
    Label descLabel = new Label(adapterGroup, SWT.NONE);
    descLabel.setText(Messages.DESCRIPTION + " : ");
    descLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    

    Label adapterDescription = new Label(adapterGroup, SWT.WRAP);
    gridData = new GridData(SWT.FILL, SWT.TOP, true, false);    
    
    adapterDescription.setLayoutData(gridData);
    adapterDescription.setText(Strings.nullToEmpty(model.getDescription()));

    Image imageToUse = findImageForAdapter();    

    // Licensed adapters show the plain 48-pixel image; otherwise a new image is composed with a
    // small warning icon in the top-left corner.
    if (licensed) { 
        adapterIconLabel.setImage(imageToUse);
    } else {
      
        Image imageWithOverlay = new DecorationOverlayIcon(imageToUse, Icons.WARNING_SMALL.getImageDescriptor(), IDecoration.TOP_LEFT)
                .createImage();
        adapterIconLabel.setImage(imageWithOverlay);
    }

    // Returns the parent it was given, not the new group.
    return parent;
  }

  private Image findImageForAdapter() {
    
    return AdapterRepository.INSTANCE.getImage(model, IconSize._48);
  }

  /**
   * Builds a boolean row; with reset the default is used, otherwise the stored value, and both are
   * turned from null into empty text first.
   */
  private TableItem createCheckBoxItem(final AdapterProperty property, boolean reset, int tableIndex) {
    String defaultValue = Strings.nullToEmpty(property.getDefaultValue());
    String initialValue = Strings.nullToEmpty(property.getValue());
    
    String value = reset ? defaultValue : initialValue;

    String id = property.getName();
    TableItem tableItem = new TableItem(table, SWT.NONE);
    tableItem.setText(0, id);
    tableItem.setData(TABLE_ITEM_DATA_PROPERTY, property);

    // a property that first shows up without a value keeps its tri-state checkbox on later rebuilds
    boolean isTriState = isTriStateMap.computeIfAbsent(id, k -> value.isEmpty());
                                         
    // This must run before the checkbox is built: both checkbox builders read property.getValue(),
    // so this is how the default reaches the control on reset.
    if (reset) {
      handleValueChanged(property, value);
    }

    Control valueCheckBox;

    // Tri-state rows can also show "no value", which plain checkboxes cannot.
    if (isTriState) {
      valueCheckBox = createTriStateCheckBox(tableItem, property, tableIndex);
    } else {
      valueCheckBox = createNormalCheckBox(tableItem, property, tableIndex);
    }

    // Places the control in the value column and stretches it across the cell.
    TableEditor valueEditor = new TableEditor(table);
    valueEditor.setEditor(valueCheckBox, tableItem, 1);
    valueEditor.grabHorizontal = true;
    valueEditor.horizontalAlignment = SWT.LEFT;
    tableEditors.add(valueEditor);

    return tableItem;

  }

  /**
   * Wraps a plain checkbox in a FillLayout composite; handleResetPressed recognizes this shape as
   * a composite whose first child is a Button.
   */
  private Composite createNormalCheckBox(final TableItem tableItem, final AdapterProperty parameter, int tableIndex) {

    
   
    String value = Strings.nullToEmpty(parameter.getValue());
    
    Composite composite = new Composite(table, SWT.NONE);
    composite.setLayout(new FillLayout());

    final Button checkBox = new Button(composite, SWT.CHECK);
    checkBox.setBackground(tableItem.getBackground());
    // parseBoolean yields true only for "true" in any letter case, so "", "yes" or "1" show
    // unchecked.
    checkBox.setSelection(Boolean.parseBoolean(value));
    // On toggle the property gets "true" or "false", the icon is refreshed, and the row is
    // selected and shown in the detail group; e.data is set because handlePropertySelected reads
    // the row from it.
    checkBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String boolValue = String.valueOf(checkBox.getSelection());
        handleValueChanged(parameter, boolValue);
        updateImage(tableItem, boolValue, null);
        e.data = tableItem;
        table.select(tableIndex);
        handlePropertySelected(e);
      }
    });
    return composite;
  }

  /**
   * An empty value maps to the null state; the listener maps null back to "", so a mandatory
   * property cleared this way gets the warning icon again.
   */
  private Composite createTriStateCheckBox(final TableItem tableItem,  final AdapterProperty parameter, int tableIndex) {

    String value = Strings.nullToEmpty(parameter.getValue());
    TriStateCheckbox checkBox = new TriStateCheckbox(table, SWT.NONE);
    checkBox.setState(value.isEmpty() ? null : Boolean.parseBoolean(value));
    
    checkBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String boolValue = Optional.ofNullable(checkBox.getState()).map(String::valueOf).orElse("");
        handleValueChanged(parameter, boolValue);
        updateImage(tableItem, boolValue, null);
        e.data = tableItem;
        table.select(tableIndex);
        handlePropertySelected(e);
      }
    });
    return checkBox;
  }

 


  /**
   * Builds a dropdown whose visible items are the allowed names, while a parallel array of the
   * allowed values is stored as the control's data; the selection index maps between the two.
   */
  private TableItem createComboBoxItem(final AdapterProperty property, boolean reset,  final int index) {
    
    String initialValue = Strings.nullToEmpty(property.getValue());
    String value = initialValue;
    
    String defaultValue = Strings.nullToEmpty(property.getDefaultValue());
    
    List<AdapterPropertyValue> allowableValues = property.getAllowedValues();
    List<String> allowableValuesStrings = new ArrayList<>();
    List<String> valueComboLabels = new ArrayList<>();
    
    for (AdapterPropertyValue e : allowableValues) {
      allowableValuesStrings.add(e.getValue());
      valueComboLabels.add(e.getName());
    }
    
    if (reset) {
      value = defaultValue;
    } 
    
    // A value outside the allowed list, an empty one included, is appended as both label and value
    // so it can still be shown. Example: allowed "a" and "b" with stored "c" gives three items and
    // selects "c" at index 2.
    if (!allowableValuesStrings.contains(value)) {
     
      allowableValuesStrings.add(value);
      valueComboLabels.add(value);
    }

    final TableItem tableItem = new TableItem(table, SWT.NONE);
    final String id = property.getName();
    tableItem.setText(0, id);
    // Only a starting icon; createTableItem calls updateImage afterwards and replaces it.
    tableItem.setImage(AdapterEditor.PARAM_MAN_ERR);
    tableItem.setData("name", property);

    // After the append above the value is always in the list, so the lookup finds an index.
    int selected = allowableValuesStrings.lastIndexOf(value);
    final ImageCombo valueCombo = new ImageCombo(table, SWT.DROP_DOWN | SWT.READ_ONLY, false, UIConstants.RGB_LIGHTGREY);
    
    valueCombo.setItems(valueComboLabels.toArray(new String[valueComboLabels.size()]));
    
    if (selected >= 0) {
      valueCombo.select(selected);
    }
    
    valueCombo.setData(allowableValuesStrings.toArray(new String[allowableValuesStrings.size()]));
    valueCombo.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        int selectionIndex = valueCombo.getSelectionIndex();
        if (selectionIndex > -1) {
          // Maps the chosen label's index back to the stored value, e.g. index 1 gives the value
          // of the second allowed entry.
          String value = ((String[]) valueCombo.getData())[selectionIndex];
          handleValueChanged(property, value);
          updateImage(tableItem, value, null);
          // The reset button is enabled only while the value differs from the default.
          resetParam.setEnabled(!value.equals(defaultValue));
        }
      }
    });
    valueCombo.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // index is the row's position in the filtered table, as counted by updateTable.
        e.data = table.getItem(index);
        table.select(index);
        handlePropertySelected(e);
      }
    });
    TableEditor valueEditor = new TableEditor(table);
    valueEditor.grabHorizontal = true;
    valueEditor.setEditor(valueCombo, tableItem, 1);
    tableEditors.add(valueEditor);

    // Unlike the checkbox path, the combo was built from the local value, so the model is updated
    // only after the control exists.
    if (reset) {
      handleValueChanged(property, value);
    }
    return tableItem;
  }

  /**
   * Adds the comment text in the third column; each keystroke goes to handleCommentChanged.
   * setText runs before the listener is added, so building the field changes nothing in the model.
   */
  private void createCommentField(final int itemIndex, final TableItem tableItem, String comment) {

    Text commentField = new Text(table, SWT.NONE);
    final AdapterProperty property = (AdapterProperty) tableItem.getData("name");
    commentField.setText(comment);

    TableEditor commentEditor = new TableEditor(table);
    commentEditor.grabHorizontal = true;
    commentEditor.setEditor(commentField, tableItem, 2);
    commentField.addModifyListener(e -> handleCommentChanged(property, commentField.getText()));
    commentField.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        e.data = table.getItem(itemIndex);
        table.select(itemIndex);
        handlePropertySelected(e);
      }

      @Override
      public void focusLost(FocusEvent e) {
      }
    });
  }


  /**
   * Creates a single-selection, full-row table with three columns whose widths resizeTable sets on
   * every resize of the parent.
   */
  private void createContentArea(Composite parent) {
    
    int selection = SWT.FULL_SELECTION | SWT.SINGLE;
    int scroll = SWT.V_SCROLL | SWT.H_SCROLL;
    int other = SWT.BORDER;

    table = new Table(parent, selection | scroll | other);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalSpan = 3;
    table.setLayoutData(gridData);

    TableColumn parameterColumn = new TableColumn(table, SWT.LEFT);
    parameterColumn.setText("Parameter");

    TableColumn valueColumn = new TableColumn(table, SWT.LEFT);
    valueColumn.setText("Value");

    TableColumn commentColumn = new TableColumn(table, SWT.LEFT);
    commentColumn.setText("Comment");

    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    table.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseDown(MouseEvent e) {
        // getItem returns null for a click outside all rows, and handlePropertySelected ignores
        // data that is not a TableItem.
        TableItem item = table.getItem(new org.eclipse.swt.graphics.Point(e.x, e.y));
        e.data = item;
        handlePropertySelected(e);
      }
    });

    table.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        // Double-click or Enter is handled the same way as a plain selection.
        widgetSelected(e);
      }

      @Override
      public void widgetSelected(SelectionEvent e) {
        e.data = e.item;
        handlePropertySelected(e);
      }
    });

    parent.addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent e) {
        resizeTable();
      }
    });

    // Fixes every row's height at 24 pixels, leaving room for the embedded controls.
    table.addListener(SWT.MeasureItem, e -> e.height = 24);
  }

  private void createFilterArea(Composite parent) {
    
    Label filterLabel = new Label(parent, SWT.NONE);
    filterLabel.setText(Messages.AdapterEditor_filterLabel_text + " : ");
    GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);    
    
    filterLabel.setLayoutData(gridData);

    filter = new Text(parent, SWT.SINGLE | SWT.BORDER);
    gridData = new GridData(SWT.FILL, SWT.FILL, true, false);    
    filter.setLayoutData(gridData);

    // Each change to the filter text rebuilds the whole table; "Show all" clears the text, which
    // fires this listener and rebuilds with every named property.
    filter.addModifyListener(e -> handleFilterTextChanged());
   
    Button showAll = new Button(parent, SWT.PUSH);
    showAll.setText(Messages.AdapterEditor_showAll_text);
    gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
    gridData.widthHint = 100;
    showAll.setLayoutData(gridData);
    showAll.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        filter.setText("");
      }
    });
  }

  /**
   * Builds an integer row: a text field offering only the number-type placeholders, validated on
   * every change.
   */
  private TableItem createIntegerTextItem(final AdapterProperty property, boolean reset, final int tableIndex) {
    
    String id = property.getName();

    TableItem tableItem = new TableItem(table, SWT.NONE);
    tableItem.setText(0, id);
    tableItem.setImage(PARAM_MAN);
    // createTableItem stores the AdapterProperty under this same key right after this method
    // returns, so handlers that run later find the property here.
    tableItem.setData(TABLE_ITEM_DATA_PROPERTY, id);
    
    String defaultValue = Strings.nullToEmpty(property.getDefaultValue());
    
    String initialValue = Strings.nullToEmpty(property.getValue());
    String value = initialValue;
    
    if (reset) {
      value = defaultValue; 
    } 

    Text valueIntegerField = new Text(table, SWT.NONE);
    // setText runs before the modify listener exists, so it fires nothing; on reset the model is
    // updated explicitly at the end of the method.
    valueIntegerField.setText(value);

    X4Placeholders.setContentProposal(valueIntegerField, intPlaceholderProvider);

    TableEditor valueEditor = new TableEditor(table);
    valueEditor.grabHorizontal = true;
    valueEditor.setEditor(valueIntegerField, tableItem, 1);
    tableEditors.add(valueEditor);

    valueIntegerField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        e.data = tableItem;
        table.select(tableIndex);
        handlePropertySelected(e);
      }
    });
    
    // The text is written to the model even when invalid; the error icon set by updateImage is
    // what later makes isValid refuse the save.
    valueIntegerField.addModifyListener(e -> { 
      
      String v = ((Text) valueEditor.getEditor()).getText();
      String errorMessage = null;
      if (!X4Placeholders.validateNumberTextField(v)) {
        errorMessage = "Invalid value for an integer";
      }
      
      handleValueChanged(property, v);
      updateImage(tableItem, v, errorMessage);
      
      resetParam.setEnabled(!defaultValue.equals(v));
    });

    if (reset) {
      handleValueChanged(property, value);
    }
    
    return tableItem;
  }

  /**
   * The detail group shows the selected property's icon, name and description, with the per-row
   * and reset-all buttons on the right.
   */
  private void createParamDescriptionGroup(Composite parent) {

    Group paramGroup = new Group(parent, SWT.NONE);
    paramGroup.setText(Messages.AdapterEditor_group_text);
    paramGroup.setLayout(new GridLayout(4, false));
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    gridData.horizontalSpan = 3;
    paramGroup.setLayoutData(gridData);

    paramIconLabel = new Label(paramGroup, SWT.NONE);
    gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    gridData.verticalSpan = 2;
    paramIconLabel.setLayoutData(gridData);
    paramIconLabel.setImage(Icons.PARAM_MAN.getImage());

    paramIconLabel.setVisible(false);

    Label paramLabel = new Label(paramGroup, SWT.NONE);
    gridData = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
    paramLabel.setLayoutData(gridData);
    paramLabel.setText(Messages.AdapterEditor_name + " : ");

    parameterName = new Label(paramGroup, SWT.NONE);
    gridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
    parameterName.setLayoutData(gridData);
    
    parameterName
            .setFont(FrontEnd.getDefault().initFont(parameterName.getFont().toString(), 10, SWT.BOLD));

    resetParam = new Button(paramGroup, SWT.PUSH);
    resetParam.setText(Messages.AdapterEditor_reset);
    gridData = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);
    gridData.widthHint = 100;
    resetParam.setLayoutData(gridData);
    resetParam.addSelectionListener(new SelectionAdapter() {
      
      @Override
      public void widgetSelected(SelectionEvent event) {
        handleResetPressed();
      }
    });

    Label paramDescLabel = new Label(paramGroup, SWT.NONE);
    gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
    paramDescLabel.setLayoutData(gridData);
    paramDescLabel.setText(Messages.AdapterEditor_description + " : ");

    parameterDescription = new Label(paramGroup, SWT.WRAP);
    gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
    parameterDescription.setLayoutData(gridData);

    Button resetAllParams = new Button(paramGroup, SWT.PUSH);
    resetAllParams.setText(Messages.AdapterEditor_reset_text);
    gridData = new GridData(SWT.RIGHT, SWT.FILL, false, false);
    gridData.widthHint = 100;
    resetAllParams.setLayoutData(gridData);
    resetAllParams.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        handleResetAllPressed();
      }
    });
  }

  /**
   * The outer composite is created before the connection check, so a disconnected editor shows an
   * empty area. The order below matters: updateTable needs the filter and table to exist, and its
   * call to handlePropertySelected needs the name, description and reset controls from the detail
   * group.
   */
  @Override
  public void createPartControl(Composite parent) {

    
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(3, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    if (!ServerConnection.isConnected()) {
      return;
    }

    parent.setLayout(new GridLayout());
    
    createAdapterGroup(composite);
    createFilterArea(composite);
    createContentArea(composite);
    createParamDescriptionGroup(composite);
    
    updateTable(false);
    
    FrontEnd.getDefault().getHelpSystem().setHelp(parent,
            "de.lanritro.x4frontend.help.designer.help_AdapterEditor");    
  }

  /**
   * Builds a text row for every other data type; it starts with the warning icon, which
   * createTableItem then replaces through updateImage.
   */
  private TableItem createStringTextItem(final AdapterProperty property, boolean reset, final int index) {
  
    final TableItem tableItem = new TableItem(table, SWT.NONE);
    tableItem.setText(0, property.getName());
    tableItem.setImage(PARAM_MAN_WRN);
    tableItem.setData("name", property);

    String defaultValue = Strings.nullToEmpty(property.getDefaultValue());
    String initialValue = Strings.nullToEmpty(property.getValue());
    String value = initialValue;
    
    if (reset) {
      value = defaultValue; 
    } 
        
    int style = SWT.NONE;

    // Any non-empty encrypt attribute masks the typed characters.
    if (!Strings.isNullOrEmpty(property.getEncrypt())) {
      style |= SWT.PASSWORD;
    }

    final Text valueTextField = new Text(table, style);
    valueTextField.setText(value);
    X4Placeholders.setContentProposal(valueTextField, placeholderProvider);

    final TableEditor valueEditor = new TableEditor(table);
    valueEditor.grabHorizontal = true;
    valueEditor.setEditor(valueTextField, tableItem, 1);
    tableEditors.add(valueEditor);
    
    // Writes each edit to the model, recomputes the icon, and enables reset only while the text
    // differs from the default.
    valueTextField.addModifyListener(e -> {
      String value1 = ((Text) valueEditor.getEditor()).getText();
      handleValueChanged(property, value1);
      updateImage(tableItem, value1, null);

      resetParam.setEnabled(!value1.equals(defaultValue));
    });
    valueTextField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        e.data = table.getItem(index);
        table.select(index);
        handlePropertySelected(e);
      }
    });

    if (reset) {
      handleValueChanged(property, value);
    }
    return tableItem;
  }

  /**
   * Error icons stop the save with a dialog; warning icons, meaning mandatory values left empty,
   * only ask for confirmation. The content is then written through write, and only a result other
   * than CANCEL clears the dirty flag.
   */
  @Override
  public void doSave(IProgressMonitor monitor) {

    boolean continueSave = true;

    if (!isValid()) {
      DialogFactory.openError(getEditorSite().getShell(), Messages.AdapterEditor_error_title, Messages.AdapterEditor_error_message);
      return;
    }

    if (!isCorrect()) {

      // Brings this editor to the front before the confirmation dialog opens.
      FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().activate(this);

     
      continueSave = MessageDialog.openConfirm(getEditorSite().getShell(),
              Messages.AdapterEditor_continue_confirm_title,
              Messages.AdapterEditor_continue_confirm_message + "\n" + Messages.AdapterEditor_continue_confirm_question);

    }

    if (!continueSave) {      
      return;
    }
    
    IEditorInput editorInput = getEditorInput();
    RepositoryContentPersitance.SaveResult result 
      = new RepositoryContentPersitance(editorInput, monitor, this::write).saveEditorContent();            
      
    if (result  == RepositoryContentPersitance.SaveResult.CANCEL) {
      return;
    }

    markSaved();
  } 
  
  /**
   * Marshals the model and pretty-prints its XML to the stream; when marshalling yields nothing,
   * nothing is written.
   */
  private void write (OutputStream os) {
    
    AdapterDefinitionsJaxbModel.INSTANCE.marshal(model)
      .ifPresent(e -> xmlTools.prettyPrint(e.asXML(), os));
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  @Override
  public void doSaveAs() {
    // Not implemented
  }

  /**
   * Marks dirty only on a real change. Example: an old comment of null and a new one of "" count
   * as different, so "" is stored and the editor becomes dirty.
   */
  private void handleCommentChanged(final AdapterProperty property, String comment) {

    String oldValue = property.getComment();

    if (!comment.equals(oldValue)) {
      property.setComment(comment);
      markDirty();
    }
  }

  private void handleException(final String message, final Exception ce) {
    // The dialog runs as a UIJob on the UI thread, while logging happens at once; a null message
    // makes the exception's message serve as the dialog title too.
    new UIJob(Messages.AdapterEditor_handle_exception) {
      public IStatus runInUIThread(IProgressMonitor monitor) {
        DialogFactory.openError(getSite().getShell(), message != null ? message : ce.getMessage(), ce.getMessage());
        return Status.OK_STATUS;
      }
    }.schedule();
    FrontEnd.getDefault().logException(ce);
  }

  private void handleFilterTextChanged() {
    updateTable(false);
  }
  
  /**
   * Shows name and description of the selected property and enables the reset button
   * when the current value differs from the default value.
   * @param te event whose data holds the selected table item
   */
  private void handlePropertySelected(TypedEvent te) {
    
    // Covers a click outside any row and the event updateTable sends for an empty table.
    if (!(te.data instanceof TableItem)) {
      return;
    }
    
    TableItem item = (TableItem) te.data;
    AdapterProperty property = (AdapterProperty) item.getData(TABLE_ITEM_DATA_PROPERTY);
    parameterName.setText(property.getName());
    parameterDescription.setText(Strings.nullToEmpty(property.getDescription()));

    String value = null;
    String defaultValue = property.getDefaultValue();
    Control editorControl = null;
    
    // Linear search over the value editors for the one attached to this row.
    for (TableEditor editor : tableEditors) {

      if (editor.getItem().equals(item)) {
        editorControl = editor.getEditor();
        break;
      }
    }
    if (editorControl != null) {
      // Only Text, Button and Combo controls yield a value here; for any other control the value
      // stays null, so reset is enabled whenever a default exists.
      if (editorControl instanceof Text) {

        value = ((Text) editorControl).getText();
      } else if (editorControl instanceof Button) {
        value = String.valueOf(((Button) editorControl).getSelection());

      } else if (editorControl instanceof Combo) {
        value = ((Combo) editorControl).getText();

      }
    }
    // Example: default "10" with text "10" disables reset; with a null default reset stays
    // disabled whatever the value.
    boolean enabled = defaultValue != null && !defaultValue.equals(value);

    resetParam.setEnabled(enabled);
  }

  private void handleResetAllPressed() {
   
    
    // On confirmation the table is rebuilt with reset, which writes defaults into the model only
    // for the rows the current filter shows.
    boolean confirm = DialogFactory.openConfirm(new Shell(), Messages.AdapterEditor_reset_confirm_title,
        Messages.AdapterEditor_reset_confirm_message);
    if (confirm) {
      updateTable(true);
    }
  }

  private void handleResetPressed() {

    // Without a selected row there is nothing to reset.
    int selectionIndex = table.getSelectionIndex();
    if (selectionIndex < 0) {
      return;
    }

    TableItem item = table.getItem(selectionIndex);
    AdapterProperty parameter = (AdapterProperty) item.getData(TABLE_ITEM_DATA_PROPERTY);
    String defaultValue = parameter.getDefaultValue();        
    Control editorControl = null;
    
    for (TableEditor editor : tableEditors) {
      if (editor.getItem().equals(item)) {
        editorControl = editor.getEditor();
        break;
      }
    }
    
    if (editorControl != null) {
      // For a Text, setText fires its modify listener, which updates the model and the icon.
      if (editorControl instanceof Text) {

        ((Text) editorControl).setText(Strings.nullToEmpty(defaultValue));

      } else if (editorControl instanceof Button) {

        ((Button) editorControl).setSelection(Boolean.parseBoolean(defaultValue));

      } else if (editorControl instanceof ImageCombo) {

        ((ImageCombo) editorControl).setText(defaultValue);
      } else if (editorControl instanceof TriStateCheckbox) {
        // These last two branches push the value into the model and refresh the icon themselves
        // after setting the control.
        String value = Strings.nullToEmpty(defaultValue);
        ((TriStateCheckbox) editorControl).setState(value.isEmpty() ? null : Boolean.parseBoolean(value));
        handleValueChanged(parameter, value);
        updateImage(item, value, null);
      } else if (editorControl instanceof Composite
          && ((Composite) editorControl).getChildren()[0] instanceof Button) {
        Button checkBox = (Button) ((Composite) editorControl).getChildren()[0];
        checkBox.setSelection(Boolean.parseBoolean(defaultValue));
        String value = String.valueOf(checkBox.getSelection());
        handleValueChanged(parameter, value);
        updateImage(item, value, null);
      }
    }    
  }

  /**
   * Does nothing when the value is unchanged; value must not be null, while a null old value
   * always counts as a change.
   */
  private void handleValueChanged(final AdapterProperty property, String value) {

    String oldValue = property.getValue();
    
    if (value.equals(oldValue)) {
      return;
    } 
    
    property.setValue(value);
    markDirty();    
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    // The superclass init runs first; the proposal lists are then filled before any control is
    // built from them.
    super.init(site, input);
    
    placeholderProposals.addAll(Arrays.asList(X4Placeholders.PLACEHOLDERS));
    intPlaceholderProposals.addAll(Arrays.asList(X4Placeholders.NUMBER_REPRESENTED_PLACEHOLDERS));    
    placeholderProvider = new PlaceholderProposalProvider(placeholderProposals);    
    intPlaceholderProvider = new PlaceholderProposalProvider(intPlaceholderProposals);
   
    // Custom placeholders are inserted at the front one by one, so they precede the built-in ones
    // in reverse order: A then B gives %B%, %A%, then the built-ins.
    CustomPlaceholderRepository.INSTANCE.get().getGroups()
        .stream()
        .flatMap(g -> g.getPlaceholders().stream())
        .forEach(this::addPlaceholderToLists);
  }
  
  
  @Override
  public void dispose() {    
    super.dispose();  
  }
  
  /**
   * Wraps the key's qualified name in percent signs; integer-typed keys go into both lists, all
   * others only into the general one.
   */
  private void addPlaceholderToLists(Key key) {
    
    
    if (key.getType().equals(KeyType.INTEGER.getType())) {
      intPlaceholderProposals.add(0, "%" + key.getFullQualifiedName() + "%");
    }
    
    placeholderProposals.add(0, "%" + key.getFullQualifiedName() + "%");
  }

  /**
   * Returns false when any row shows the empty-mandatory warning icon; doSave then asks before
   * saving.
   */
  protected boolean isCorrect() {

    for (TableItem item : table.getItems()) {
      Image image = item.getImage();
      if (image.equals(PARAM_MAN_WRN)) {
        return false;
      }
    }
    return true;
  }

  public boolean isDirty() {  
    return isDirty;
  }

  /**
   * Returns false when any row shows an error icon, mandatory or optional; doSave then refuses to
   * save.
   */
  private boolean isValid() {
    for (TableItem item : table.getItems()) {
      Image image = item.getImage();
      if (image.equals(PARAM_MAN_ERR) || image.equals(PARAM_OPT_ERR)) {
        return false;
      }
    }
    return true;
  }

  private void markDirty() {
    isDirty = true;
    firePropertyChange(IEditorPart.PROP_DIRTY);
  }

  private void markSaved() {
    isDirty = false;
    firePropertyChange(IEditorPart.PROP_DIRTY);
  }

  /**
   * Splits the usable width 1:2:1 across name, value and comment. Example: a usable width of 401
   * gives 100, 200 and 100 through integer division.
   */
  private void resizeTable() {
    Composite parent = table.getParent();
    TableColumn tcName = table.getColumn(0);
    TableColumn tcValue = table.getColumn(1);
    TableColumn tcComment = table.getColumn(2);
    
    Rectangle area = parent.getClientArea();
    org.eclipse.swt.graphics.Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    ScrollBar vBar = table.getVerticalBar();
    // The usable width is the parent's client width less the table trim and the vertical scrollbar
    // width; when the table's preferred height exceeds the area, the scrollbar width is subtracted
    // once more.
    int width = area.width - table.computeTrim(0, 0, 0, 0).width - vBar.getSize().x;
    if (size.y > area.height + table.getHeaderHeight()) {
      org.eclipse.swt.graphics.Point vBarSize = vBar.getSize();
      width -= vBarSize.x;
    }
    
    org.eclipse.swt.graphics.Point oldSize = table.getSize();    
    
    // When the table is wider than the area, the columns are narrowed before the table shrinks;
    // otherwise the table is resized first.
    if (oldSize.x > area.width) {
      tcName.setWidth(width / 4);
      tcValue.setWidth(width * 2 / 4);
      tcComment.setWidth(width / 4);
      table.setSize(area.width, area.height);
    } else {
      table.setSize(area.width, area.height);
      tcName.setWidth(width / 4);
      tcValue.setWidth(width * 2 / 4);
      tcComment.setWidth(width / 4);
    }
  }

  @Override
  public void setFocus() {
    // Not implemented
  }
  
  /**
   * Matches the filter case-insensitively as a substring of the value, the iXname or the name.
   * Example: "port" matches a property named "ServerPort".
   */
  private boolean select(AdapterProperty property, String text) {
    // no filter text ==> accept everything
  
    boolean result = false;

    result |= contains(property.getValue(), text);
    result |= contains(property.getiXname(), text);
    result |= contains(property.getName(), text);
    
    return result;
  }
  
  /**
   * A null field never matches, even an empty filter; updateTable only passes properties with a
   * non-null name, so an empty filter still accepts them all.
   */
  private boolean contains(String value, String text) {

    return ((value != null) && (value.toLowerCase().contains(text.toLowerCase())));
  }
 
  @Override
  protected void setInput(IEditorInput input) {   
    super.setInput(input);  
    
    // Without a connection the model stays null, and createPartControl returns before using it.
    if (!FrontEnd.getDefault().isConnected()) {
      return;
    }
    
    // try-with-resources closes the stream opened by initializeInputStream, whatever happens
    // below.
    try (InputStream is = initializeInputStream(input);){

      model = AdapterDefinitionsJaxbModel.INSTANCE.unmarshal(is)
          .orElseThrow(() -> new IllegalArgumentException("Adapter definition could not be parsed. ohhh :-("));    
          
      
      // Collectors.toMap throws on duplicate property names, which ends in the catch block below.
      Map<String, AdapterProperty> adapterParameters = model.getProperties()
        .stream()
        .collect(Collectors.toMap(AdapterProperty::getName, Function.identity()));
      
  
      Optional<AdapterDefinition> adapterDefinitionFromServer 
            = AdapterRepository.INSTANCE.getAdapterById(model.getName());
      
      if (adapterDefinitionFromServer.isPresent()) {
        foundOnServer = true;
        // Works on a deep copy so that the values written below do not change the object the
        // repository returned.
        AdapterDefinition cloneFromServer = Cloner.standard().deepClone(adapterDefinitionFromServer.get());
          
          
        // The server's property list replaces the file's: each server property takes the file's
        // value and comment by name, and properties found only in the file are dropped.
        for (AdapterProperty property : cloneFromServer.getProperties()) {
  
          // Stands in for a server property absent from the file; its null value becomes "" and
          // its comment stays null.
          AdapterProperty defaultProperty = new AdapterProperty();
          defaultProperty.setDefaultValue(property.getDefaultValue());
          
          AdapterProperty propertyFromFile = adapterParameters.getOrDefault(property.getName(), defaultProperty);
          
          property.setValue(Strings.nullToEmpty(propertyFromFile.getValue()));
          property.setComment(propertyFromFile.getComment());
        }        
        model = cloneFromServer;        
      }      
      
    } catch (Exception e) {
      // Any failure shows an error asynchronously and closes the editor without saving.
      handleException(Messages.AdapterEditor_exception_text, e);
      close(false);      
    }
  }
    
  /**
   * Opens a workspace file through its location URL, or any other URI through EFS, and uses the
   * file name as the editor title; other input types throw.
   */
  private InputStream initializeInputStream(IEditorInput input) throws IOException, CoreException {
    
      InputStream is; 
      if (input instanceof IFileEditorInput) {
          IFile file = ((IFileEditorInput) input).getFile();
          is = file.getLocationURI().toURL().openStream();
          setPartName(file.getName());
      } else if (input instanceof IURIEditorInput) {
          IFileStore store = EFS.getStore(((IURIEditorInput) input).getURI());
          is = store.openInputStream(EFS.NONE, null);
          setPartName(store.getName());
      } else {
          throw new IllegalArgumentException(Messages.AdapterEditor_illegalArgumentException_text
                  + ": " + input);
      }
      
      return is;    
  }
  
  /**
   * Optional properties get the optional icon or the optional error icon, whatever their value.
   * For mandatory ones, blank or whitespace-only text gives the warning icon before any error
   * check, so "  " with an error message still shows the warning, not the error.
   */
  private void updateImage(TableItem tableItem, String value, String msg) {
    AdapterProperty property = (AdapterProperty) tableItem.getData("name");
    
    Image image = null;
    
    if (Boolean.parseBoolean(property.getOptional())) {
      
      if (msg != null) {
        image = PARAM_OPT_ERR;
      } else {
        image = PARAM_OPT;
      }
      
    } else if (value.trim().isEmpty()) {
      image = PARAM_MAN_WRN;
    } else if (msg != null) {
      image = PARAM_MAN_ERR;
    } else {
      image = PARAM_MAN;
    }

    tableItem.setImage(image);
    // The detail group's icon follows the last row updated.
    if (paramIconLabel != null) {
      paramIconLabel.setImage(image);
    }
  }

  /**
   * Clears rows and editors, then disposes the table's child controls, since removeAll leaves the
   * editor widgets in place. tableIndex counts only the rows shown, so it equals each row's
   * position.
   */
  private void updateTable(boolean reset) {

    
    table.removeAll();
    tableEditors.clear();
    for (Control control : table.getChildren()) {
      control.dispose();
    }

    int tableIndex = 0;
    
    for (AdapterProperty property : model.getProperties()) {
      if ((property.getName() != null) && select(property, filter.getText())) {
        createTableItem(property, tableIndex, reset);
        tableIndex++;
      }
    }
    
    // Selects the first row and shows it in the detail group; for an empty table the event data is
    // null and the detail group is left as it was.
    table.select(0);
    TypedEvent typedEvent = new TypedEvent("");
    typedEvent.data = table.getItemCount() > 0 ? table.getItem(0) : null;
    handlePropertySelected(typedEvent);
    
    // Lays out every editor after all rows exist, so the controls line up with their cells.
    for (TableEditor editor : tableEditors) {
      editor.layout();
    }
  }
  
  /**
   * Chooses the row kind by data type, ignoring letter case; any other type, null included,
   * becomes a text row. It then stores the property, adds the comment field and sets the first
   * icon.
   */
  private TableItem createTableItem(AdapterProperty property, int tableIndex, boolean reset) {
    TableItem tableItem; 
    String dataType = property.getDataType(); 
    
    if ("array".equalsIgnoreCase(dataType)) {
      tableItem = createComboBoxItem(property, reset, tableIndex);
    } else if ("boolean".equalsIgnoreCase(dataType)) {
      tableItem = createCheckBoxItem(property, reset, tableIndex);
    } else if ("integer".equalsIgnoreCase(dataType)) {
      tableItem = createIntegerTextItem(property, reset, tableIndex);
    } else {
      tableItem = createStringTextItem(property, reset, tableIndex);
    }
    
    tableItem.setData("name", property);
    createCommentField(tableIndex, tableItem, Strings.nullToEmpty(property.getComment()));
    
    // Integer rows are checked here as well, because the row builders only set placeholder icons.
    // Example: a stored "abc" gets the error icon when the property is mandatory, or the optional
    // error icon otherwise.
    if ("integer".equalsIgnoreCase(dataType) 
            && !X4Placeholders.validateNumberTextField(property.getValue())) { 
      
      updateImage(tableItem, property.getValue(), "Invalid value for an integer");
    } else {      
      updateImage(tableItem, property.getValue(), null);
    }    
    
    return tableItem;
  }  
}
