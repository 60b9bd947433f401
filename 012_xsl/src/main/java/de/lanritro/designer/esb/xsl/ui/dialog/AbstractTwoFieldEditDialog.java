package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;

import java.util.EnumSet;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * An Abstract class for dialogs that have two fields to enter data
 *
 * @param <F>
 *          the type of the first field
 * @param <S>
 *          the type of the second field
 */
public abstract class AbstractTwoFieldEditDialog<F extends Control, S extends Control> extends TrayDialog implements TraverseListener {

  /** creates the dialog with the given shell provider */
  protected AbstractTwoFieldEditDialog(IShellProvider parentShell) {
    // This constructor leaves title, labels and message null and addLocation false.
    super(parentShell);
  }

  /** creates the dialog */
  public AbstractTwoFieldEditDialog(Shell parentShell, String title, String firstVal, String secondVal, String firstLabelTxt, String secondLabelTxt, String message, boolean addLocation) {
    super(parentShell);
    this.title = title;
    this.firstValue = firstVal;
    this.secondValue = secondVal;
    this.firstLabelText = firstLabelTxt;
    this.secondLabelText = secondLabelTxt;
    this.message = message;
    this.addLocation = addLocation;
  }

  /** help context */
  protected String helpContext = null;

  /** the input validator */
  private IInputValidator validator;

  /** the title for this dialog */
  private String title;

  /** the first input value */
  protected String firstValue;

  /** the second input value */
  protected String secondValue;

  /** label for the first field */
  private String firstLabelText;

  /** label for the second field */
  private String secondLabelText;

  /** the message */
  private String message = null;

  /** the first field */
  protected F firstControl;

  /** the second field */
  protected S secondControl;

  /** the label of the first field or null */
  private Label firstLabel;

  /** the label of the second field or null */
  private Label secondLabel;

  /** the message label */
  private Label messageLbl;

  /** the error message area */
  private Text errMsgTxt;

  private ComboViewer addAsCombo;

  private boolean addLocation;

  private Location location;

  /** the composite holding the error text field and the error icon */
  protected Composite errComp;

  /**
   * Subclasses may replace this before the dialog area is created. It must not be empty, because
   * the combo preselects its first element.
   */
  protected EnumSet<Location> locations = EnumSet.allOf(Location.class);

  /**
   * sets the title of the dialog
   */
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(title);
  }

  /**
   * creates the dialog area<br>
   * The dialog area consists of of a text area and an error area
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    // Uses its own outer composite instead of the base dialog area, so the error row sits below
    // the two-column grid rather than in it.
    Composite superComposite = new Composite(parent, SWT.NONE);
    superComposite.setLayout(new GridLayout());

    // Composite containing dialog contents
    Composite composite = new Composite(superComposite, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    GridData compositeData = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(compositeData);

    if (addLocation) {

      Label label = new Label(composite, SWT.FILL);
      label.setText(CommonMessages.XSLElementWizardPage1ElementAs);

      addAsCombo = new ComboViewer(composite, SWT.READ_ONLY);
      addAsCombo.setContentProvider(ArrayContentProvider.getInstance());
      addAsCombo.setLabelProvider(new LabelProvider() {
        @Override
        public String getText(Object element) {
          if (element instanceof Location) {
            Location loc = (Location) element;
            return loc.getLabel();
          }
          return super.getText(element);
        }
      });
      // Entries appear in EnumSet order, which is the enum's declaration order.
      addAsCombo.setInput(locations);
      addAsCombo.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Preselects the first offered location, so the location is never null after OK while the
      // combo exists.
      addAsCombo.setSelection(new StructuredSelection(locations.iterator().next()));

    }

    // if there is a message label set span for 2 columns
    if (message != null) {
      // The message takes a whole row above the fields.
      messageLbl = new Label(composite, SWT.FILL);
      messageLbl.setLayoutData(GridDataFactory.swtDefaults().span(2, 1).create());
    }

    // Without a label text, the control takes the label's grid cell and every later widget shifts
    // by one column.
    if (firstLabelText != null) {
      firstLabel = new Label(composite, SWT.NONE);
    }

    // value input field
    firstControl = createFirstControl(composite);
    firstControl.setEnabled(true);
    // Both controls share this dialog's keyTraversed handler.
    firstControl.addTraverseListener(this);
    GridData nameTextData = new GridData(GridData.FILL_HORIZONTAL);
    nameTextData.widthHint = convertHorizontalDLUsToPixels(300);
    firstControl.setLayoutData(nameTextData);

    if (secondLabelText != null) {
      secondLabel = new Label(composite, SWT.NONE);
    }

    // value input field
    secondControl = createSecondControl(composite);
    secondControl.setEnabled(true);
    secondControl.addTraverseListener(this);
    GridData valueTextData = new GridData(GridData.FILL_HORIZONTAL);
    valueTextData.widthHint = convertHorizontalDLUsToPixels(300);
    secondControl.setLayoutData(valueTextData);

    // error composite
    errComp = new Composite(superComposite, SWT.NONE);
    GridLayout errCompLayout = new GridLayout(2, false);
    errCompLayout.horizontalSpacing = 0;
    errCompLayout.verticalSpacing = 0;
    errCompLayout.marginHeight = 0;
    errCompLayout.marginWidth = 0;
    errComp.setLayout(errCompLayout);
    errComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

    Label errImg = new Label(errComp, SWT.NONE);
    ImageDescriptor imgDesc = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
    errImg.setImage(imgDesc.createImage());
    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
    errImg.setLayoutData(data);

    errMsgTxt = new Text(errComp, SWT.READ_ONLY | SWT.SINGLE);
    errMsgTxt.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

    // error field default: hidden
    errComp.setVisible(false);

    applyDialogFont(composite);
    // initData runs before subclass listeners are registered, so setting initial content does not
    // trigger them.
    initData();
    registerListeners();

    // add help listener
    composite.addHelpListener(new HelpListener() {
      public void helpRequested(HelpEvent e) {
        PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(helpContext);
      }
    });

    return composite;
  }

  /**
   * creates the first widget to enter data<br>
   * e.g. a Text, Combo
   * 
   * @param composite
   *          the Composite to create the first widget into
   * @return the first widget created
   */
  protected abstract F createFirstControl(Composite composite);

  /**
   * creates the second widget to enter data<br>
   * e.g. a Text, Combo
   * 
   * @param composite
   *          the Composite to create the widget into
   * @return the widget created
   */
  protected abstract S createSecondControl(Composite composite);

  /**
   * registers modify and key listeners
   */
  protected abstract void registerListeners();

  /**
   * init data<br>
   * set the label text and init the entry text field
   */
  protected void initData() {
    if (messageLbl != null) {
      messageLbl.setText(message);
    }
    if (firstLabel != null) {
      firstLabel.setText(firstLabelText + ":"); //$NON-NLS-1$
    }
    if (secondLabel != null) {
      secondLabel.setText(secondLabelText + ":"); //$NON-NLS-1$
    }
    firstControl.setFocus();
  }

  /**
   * Create the OK and Cancel buttons in this dialog's button bar. If a
   * validator is set, the OK button is enabled only for a valid initial value
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    if (validator != null) {
      // Validates the combined constructor values; the empty-content check does not apply to this
      // initial state.
      setButtonEnabled(validator.isValid(getValue()) == null);
    }
  }

  /**
   * Notifies that a button has been pressed.<br>
   * If Ok Was pressed the new value is remembered.
   */
  @Override
  protected void buttonPressed(int buttonId) {
    if (buttonId == IDialogConstants.OK_ID) {
      // Read from the widgets before super.buttonPressed may close and dispose them.
      firstValue = getFirstValue();
      secondValue = getSecondValue();
      if (addAsCombo != null) {
        StructuredSelection selection = (StructuredSelection) addAsCombo.getSelection();
        location = (Location) selection.getFirstElement();
      }
    } else {
      // After cancel, getValue still returns the combination of two empty strings rather than
      // null; an AttributeEditDialog then returns =\"\".
      firstValue = null;
      secondValue = null;
      location = null;
    }
    super.buttonPressed(buttonId);
  }

  /**
   * Perform a validation of the current input.<br>
   * The validation is done by the validator if it exist<br>
   * The button gets enabled is no error message occurred
   */
  protected void validateInput() {

    String errorMessage = null;
    // Null field values become empty strings before combining, so subclasses never receive null.
    String name = getFirstValue() != null ? getFirstValue() : ""; //$NON-NLS-1$
    String value = getSecondValue() != null ? getSecondValue() : ""; //$NON-NLS-1$
    String string = getCombinedNameAndValue(name, value);

    // check if there is input in the text field
    if (isContentEmpty(string)) {
      errorMessage = getEmptyErrorMessage();
    }
    // if there is something, check via validator
    else if (validator != null) {
      errorMessage = validator.isValid(string);
    }

    setErrorMessage(errorMessage);
  }

  /**
   * sets an error message and shows the icon with the error message
   * 
   * @param errorMessage
   *          the message to show or null to hide the error field
   */
  public void setErrorMessage(String errorMessage) {
    // dialog might be already closed
    if (errMsgTxt == null || errMsgTxt.isDisposed())
      return;

    errMsgTxt.setText(errorMessage == null ? " \n " : errorMessage); //$NON-NLS-1$

    // A whitespace-only message hides the error row but still disables OK, since it is not null.
    boolean hasError = errorMessage != null && (StringConverter.removeWhiteSpaces(errorMessage)).length() > 0;
    errComp.setEnabled(hasError);
    errComp.setVisible(hasError);
    errComp.getParent().update();

    // Enable or disable OK button depending on error
    setButtonEnabled(errorMessage == null);
  }

  /**
   * @return the value entered or empty string
   */

  public String getValue() {
    // Reads the stored fields, not the widgets. Before OK they hold the constructor values; after
    // OK they hold the entered ones.
    String name = firstValue != null ? firstValue : ""; //$NON-NLS-1$
    String value = secondValue != null ? secondValue : ""; //$NON-NLS-1$
    return getCombinedNameAndValue(name, value);
  }

  /**
   * combines first and second field to a single value and returns it
   * 
   * @param name
   *          value of firstField
   * @param value
   *          value of secondField
   * @return the combined name and value
   */
  protected abstract String getCombinedNameAndValue(String name, String value);

  /**
   * checks if content is empty
   * 
   * @param content
   *          the content to check
   * @return true if the content is empty
   */
  protected abstract boolean isContentEmpty(String content);

  /**
   * @return the string for error message of empty content
   */
  protected abstract String getEmptyErrorMessage();

  /**
   * sets the input validator for additional validation
   * 
   * @param validator
   *          the validator or null to disable validation
   */
  protected void setValidator(IInputValidator validator) {
    this.validator = validator;
  }

  /**
   * sets the enable state of button with id 0
   * 
   * @param isEnabled
   *          the enable state
   */
  private void setButtonEnabled(boolean isEnabled) {
    Control cnt = getButton(IDialogConstants.OK_ID);
    if (cnt != null)
      cnt.setEnabled(isEnabled);
  }

  /**
   * handles traverse events
   */
  public void keyTraversed(TraverseEvent e) {
    switch (e.detail) {
    case SWT.TRAVERSE_RETURN:
      // Keeps Return as a traversal so the shell's default button is activated from either
      // control.
      e.doit = true;
      break;
    default:
      break;
    }
  }

  /**
   * @return the first value to be edited.
   */
  protected abstract String getFirstValue();

  /**
   * @return the second value to be edited.
   */
  protected abstract String getSecondValue();

  /**
   * Sets the help page that should be open when the help button in the dialog
   * is pressed
   * @param id
   *          the href of the help page (referenced by the plugin that calls
   *          this dialog)
   */
  protected void setHelpPage(String id) {
    this.helpContext = id;
    // A null page disables the help button.
    setHelpAvailable(helpContext != null);
  }

  public Location getLocation() {
    return location;
  }
}
