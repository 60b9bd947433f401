package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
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
 * Abstract dialog to enter a string value<br>
 * Optionally the dialog performs a validation via a validator
 */
public abstract class AbstractEditDialog extends TrayDialog {

  /** the validator */
  private IInputValidator validator;

  /** the dialog's title */
  private final String title;

  /** the current value */
  private String value;

  /** the message to show */
  private String message = null;

  /** number of lines */
  private int lineCount = 1;

  /** flag if the window should be resizable */
  private boolean resizable;

  /** input text */
  private Text valueTxt;

  /** the message label */
  private Label messageLbl;

  /** the error message area */
  private Text errMsgTxt;

  /** the composite holding the error text field and the error icon */
  private Composite errComp;

  /** help context */
  protected String helpContext = null;

  private ComboViewer addAsCombo;

  private boolean addLocation;
  private Location location;

  /**
   * creates a new dialog
   * @param parentShell
   *          current shell
   * @param title
   *          the title
   * @param message
   *          optional message to show on top
   * @param value
   *          current value or null
   * @param lineCount
   *          number of lines
   * @param resizable
   *          flag if the dialog should be resizable
   * @param addLocation
   *          flag if a combo to choose the location should be shown
   */
  public AbstractEditDialog(Shell parentShell, String title, String message, String value, int lineCount, boolean resizable, boolean addLocation) {
    super(parentShell);
    this.title = title;
    this.message = message;
    this.value = value;
    this.lineCount = lineCount;
    this.resizable = resizable;
    this.addLocation = addLocation;
  }

  /**
   * sets the title of the dialog
   */
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(title);
  }

  /**
   * enable resizing if requested
   */
  @Override
  protected int getShellStyle() {
    int ret = super.getShellStyle();
    if (resizable)
      return ret | SWT.MIN | SWT.MAX | SWT.RESIZE;
    else
      return ret;
  }

  /**
   * creates the dialog area<br>
   * The dialog area consists of of a text area and an error area
   */
  protected Control createDialogArea(Composite parent) {
    // The cast relies on the base dialog area having a GridLayout; it is changed in place rather
    // than replaced.
    Composite composite = (Composite) super.createDialogArea(parent);

    // create a composite with standard margins and spacing
    GridLayout layout = (GridLayout) composite.getLayout();

    // Two columns: the message label sits beside the text field, or without a message the text
    // field spans both.
    layout.numColumns = 2;
    layout.makeColumnsEqualWidth = false;
    composite.setLayout(layout);

    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    composite.setLayoutData(data);

    // When shown, the location label and combo fill one full row above the message and text.
    if (addLocation) {

      Label label1 = new Label(composite, SWT.FILL);
      label1.setText(CommonMessages.XSLElementWizardPage1ElementAs);
      label1.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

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
      addAsCombo.setInput(Location.values());
      data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      data.verticalAlignment = GridData.CENTER;
      data.grabExcessHorizontalSpace = true;
      data.grabExcessVerticalSpace = false;
      addAsCombo.getCombo().setLayoutData(data);
      // Location.ON is preselected, so after OK the location is never null while the combo exists.
      addAsCombo.setSelection(new StructuredSelection(Location.ON));

    }

    // The label exists only with a message; initData checks for null before setting its text.
    if (message != null) {
      // message label
      messageLbl = new Label(composite, SWT.FILL);
    }

    // value input field
    valueTxt = addTextComponent(composite);
    valueTxt.setEnabled(true);
    GridData valData = new GridData(GridData.FILL_BOTH);
    valData.widthHint = convertHorizontalDLUsToPixels(300);
    // Height follows the requested line count, e.g. a 15 px line height and lineCount 4 give a 60
    // px hint.
    valData.heightHint = valueTxt.getLineHeight() * lineCount;
    // Span 1 leaves the first column to the message label; span 2 fills the row when there is
    // none.
    valData.horizontalSpan = message != null ? 1 : 2;
    valueTxt.setLayoutData(valData);
    valueTxt.setSize(valData.widthHint, valData.heightHint);

    // Called after the text field, so subclass widgets are laid out below it in the same grid.
    addDetailComponent(composite);


    // error composite
    errComp = new Composite(composite, SWT.NONE);
    GridLayout errCompLayout = new GridLayout(2, false);
    errCompLayout.horizontalSpacing = 0;
    errCompLayout.verticalSpacing = 0;
    errCompLayout.marginHeight = 0;
    errCompLayout.marginWidth = 0;
    errComp.setLayout(errCompLayout);
    // The error row spans both columns beneath all input widgets.
    data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    errComp.setLayoutData(data);

    Label errImg = new Label(errComp, SWT.NONE);
    ImageDescriptor imgDesc = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
    errImg.setImage(imgDesc.createImage());
    data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
    errImg.setLayoutData(data);

    errMsgTxt = new Text(errComp, SWT.READ_ONLY | SWT.SINGLE);
    data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
    errMsgTxt.setLayoutData(data);

    // error field default: hidden
    errComp.setVisible(false);

    // initData runs before registerListeners, so filling in the initial text does not trigger
    // validateInput. The OK button does not exist yet at this point; its initial state is set in
    // createButtonsForButtonBar.
    applyDialogFont(composite);
    initData();
    registerListeners();

    // minimum size for resizable window
    if (resizable)
      composite.getShell().setMinimumSize(new Point(517, 167));

    // add help listener
    composite.addHelpListener(new HelpListener() {
      public void helpRequested(HelpEvent e) {
        PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(helpContext);
      }
    });

    return composite;
  }

  /**
   * registers text modify and key listeners
   */
  protected void registerListeners() {
    valueTxt.addTraverseListener(new TraverseListener() {
      public void keyTraversed(TraverseEvent e) {
        switch (e.detail) {
        // Only Return is passed to the subclass; all other traversals keep their default
        // behaviour.
        case SWT.TRAVERSE_RETURN:
          handleTraverseEvent(e);
          break;
        default:
          break;
        }
      }
    });

    valueTxt.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        // Revalidates on every change, which also toggles the OK button.
        validateInput();
      }
    });
  }

  /**
   * adds the component to the dialog area<br>
   * depending on the number of lines the component either is a multi-line text
   * or a single input text field
   */
  protected abstract Text addTextComponent(Composite composite);

  /**
   * Overwrite this method to create any component in addition below the value
   * text component (in the same composite)
   */
  protected void addDetailComponent(Composite composite) {
  }

  /**
   * Handle the Return key being pressed.<br>
   * For a single-line dialog, just cause the Ok button to be pressed.<br>
   * For a multi-line dialog, just pass the return key through.
   * 
   * @param e
   *          The traverse event
   */
  protected abstract void handleTraverseEvent(TraverseEvent e);

  /**
   * init data<br>
   * set the label text and init the entry text field
   */
  private void initData() {
    if (messageLbl != null) {
      messageLbl.setText(message);
    }
    valueTxt.setFocus();
    // A null value shows as empty text. Selecting all lets the first keystroke replace the value.
    valueTxt.setText(value == null ? "" : value);
    valueTxt.selectAll();
  }

  /**
   * Create the OK and Cancel buttons in this dialog's button bar. If a
   * validator is set, the OK button is enabled only for a valid initial value
   */
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    if (validator != null) {
      // The initial state comes from the validator alone. The empty-text check applies only after
      // the first edit.
      setButtonEnabled(validator.isValid(valueTxt.getText()) == null);
    }
  }

  /**
   * Notifies that a button has been pressed.<br>
   * If Ok Was pressed the new value is remembered.
   */
  protected void buttonPressed(int buttonId) {
    if (buttonId == IDialogConstants.OK_ID) {
      // Read here because super.buttonPressed may close the dialog and dispose the widgets.
      value = valueTxt.getText();
      if (addAsCombo != null) {
        StructuredSelection selection = (StructuredSelection) addAsCombo.getSelection();
        location = (Location) selection.getFirstElement();
      }
    } else {
      // Any non-OK button clears both results, so getValue and getLocation return null after
      // cancel.
      value = null;
      location = null;
    }
    super.buttonPressed(buttonId);
  }

  /**
   * Perform a validation of the current input.<br>
   * The validation is done by the validator if it exists.<br>
   * The button get enabled is no error message occurred<br>
   * Second the text field must not be empty
   */
  void validateInput() {
    String errorMessage = null;

    if (validator != null) {
      errorMessage = validator.isValid(valueTxt.getText());
    }

    // Checked after the validator so that the empty-text message overrides any validator result.
    if (valueTxt.getText() == null || valueTxt.getText().isEmpty()) {
      errorMessage = CommonMessages.AbstractEditDialog_Unexpected;
    }

    setErrorMessage(errorMessage);
  }

  /**
   * sets an error message and shows the icon with the error message<br>
   * if error message is null the error field gets hidden
   * 
   * @param errorMessage
   *          the message to show or null to hide the error field
   */
  public void setErrorMessage(String errorMessage) {
    // dialog might be already closed
    if (errMsgTxt == null || errMsgTxt.isDisposed())
      return;

    // A null message writes a whitespace placeholder instead of an empty string.
    errMsgTxt.setText(errorMessage == null ? " \n " : errorMessage); //$NON-NLS-1$

    // A whitespace-only message hides the error row, yet it still disables OK because it is not
    // null.
    boolean hasError = errorMessage != null && (StringConverter.removeWhiteSpaces(errorMessage)).length() > 0;
    errComp.setEnabled(hasError);
    errComp.setVisible(hasError);
    errComp.getParent().update();

    // Enable or disable OK button depending on error
    setButtonEnabled(errorMessage == null);
  }

  /**
   * @return the input value entered or null if the dialog was cancelled
   */
  public String getValue() {
    return value;
  }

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
   * sets the enable state of button 0 (OK)
   * 
   * @param isEnabled
   *          the enable state
   */
  protected void setButtonEnabled(boolean isEnabled) {
    // getButton returns null before the button bar is created, so this is a no-op at that point.
    Control cnt = getButton(IDialogConstants.OK_ID);
    if (cnt != null) {
      cnt.setEnabled(isEnabled);
    }
  }

  /**
   * Sets the help page that should be open when the help button in the dialog
   * is pressed
   * @param href
   *          the href of the help page (referenced by the plugin that calls
   *          this dialog)
   */
  public void setHelpPage(String href) {
    this.helpContext = href;

    // disable help button if help string is null
    setHelpAvailable(helpContext != null);
  }

  public Location getLocation() {
    return location;
  }
}
