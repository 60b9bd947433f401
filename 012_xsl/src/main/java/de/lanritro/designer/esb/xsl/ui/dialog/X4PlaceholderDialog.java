/*
 * Lets the user pick or type a placeholder name and rejects names that are empty or already in
 * use. The combo offers the active editor's custom placeholders followed by the built-in list,
 * with autocompletion over the same names. Each edit stores the combo text in placeholder.
 * validateInput then checks it against the name attribute of every Param child of the stylesheet
 * node, toggling the OK button and an inline error row. OK starts disabled, and callers read the
 * result through getPlaceholder after the dialog closes.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Param;

import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class X4PlaceholderDialog extends TrayDialog {

	/**
	 * Built-in names, shown after any custom ones in this order.
	 */
	private static final String[] PLACEHOLDERS =  {
		"ACTION_ID",
		"CALLING_PROCESS",
		"CALLING_PROCESS_NAME",
		"CALLING_PROCESS_PATH",
		"CURRENT_PROCESS",
		"CURRENT_PROCESS_NAME",
		"CURRENT_PROCESS_PATH", 
		"CURRENT_PROJECT", 
		"HOSTNAME", 
		"HTTP_PORT", 
		"INSTANCE", 
		"IPADRESS", 
		"NOW", 
		"NOW_PLAIN",
		"PID" ,
		"PUID" ,
		"START_PROCESS" ,
		"START_PROCESS_NAME" ,
		"START_PROCESS_PATH" ,
		"TIME_MS" ,
		"UID" ,
		"USER_COLLECTION" , 
		"USER_COLLECTION_ABSOLUTE", 
		"USER_ID",
		"WORKING_DIR_ABSOLUTE"}; 
	/**
	 * Node whose Param children hold the names that are already taken.
	 */
	private Node stylesheetNode;
	/**
	 * Last text typed or chosen; null until the combo fires its first modify event.
	 */
	private String placeholder;

	/**
	 * Error row, hidden while the input is valid; errorMsgTxt holds its message.
	 */
	private Composite errorComp;
	private Label errorMsgTxt;

	public X4PlaceholderDialog(Shell parentShell, Node stylesheetNode) {
		super(parentShell);
		this.stylesheetNode = stylesheetNode;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(CommonMessages.Type_X4Placeholder);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(517, 155);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Reuses the base area's GridLayout with two columns: label, then combo, with the error
		// row below spanning both.
		GridLayout layout = (GridLayout)composite.getLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gd);
		
		Label labelPlaceholder = new Label(composite, SWT.NONE);
		labelPlaceholder.setText(CommonMessages.X4Placeholder);
		
		// DROP_DOWN without READ_ONLY, so free text is accepted as well as list choices.
		ComboViewer comboPlaceholder = new ComboViewer(composite, SWT.DROP_DOWN);
		comboPlaceholder.setContentProvider(ArrayContentProvider.getInstance());
		
		// Custom names come first. Example: custom {"A"} gives {"A", "ACTION_ID", ...}. Duplicates
		// between the two arrays are kept.
		String[] placeholders = Stream.of(getCustomPlaceholders(), PLACEHOLDERS).flatMap(Stream::of).toArray(String[]::new);

		comboPlaceholder.setInput(placeholders);
		
		comboPlaceholder.getCombo().setFocus();
		
		new AutoCompleteField(comboPlaceholder.getCombo(), 
		      new ComboContentAdapter(),
		      placeholders);
		
		comboPlaceholder.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboPlaceholder.getCombo().addModifyListener(new ModifyListener() {
		
			@Override
			public void modifyText(ModifyEvent me) {
				// The field is updated before validateInput runs, because validateInput reads it.
				placeholder = comboPlaceholder.getCombo().getText();
				validateInput();
			}
		});

		errorComp = new Composite(composite, SWT.NONE);
		GridLayout errCompLayout = new GridLayout(2, false);
		errCompLayout.horizontalSpacing = 0;
		errCompLayout.verticalSpacing = 0;
		errCompLayout.marginHeight = 0;
		errCompLayout.marginWidth = 0;
		errorComp.setLayout(errCompLayout);
		// Spans both columns so the message sits under the label and the combo.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		errorComp.setLayoutData(gd);

		Label errorMsgImg = new Label(errorComp, SWT.NONE);
		ImageDescriptor imgDesc = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK);
		errorMsgImg.setImage(imgDesc.createImage());
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		errorMsgImg.setLayoutData(gd);

		errorMsgTxt = new Label(errorComp, SWT.SHADOW_IN | SWT.SHADOW_OUT);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		errorMsgTxt.setLayoutData(gd);

		// Hidden until validateInput finds a problem.
		errorComp.setVisible(false);

		// enable the help on this dialog
		setHelpAvailable(true);
		composite.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/de.lanritro.x4frontend.help.designer/3740460.xhtml");
			}
		});

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button only exists after super creates it. Disabling it here keeps OK off until
		// an edit passes validation.
		setOKButtonEnabled(false);
	}

	private void setOKButtonEnabled(boolean enabled) {
		Control button = getButton(IDialogConstants.OK_ID);
		button.setEnabled(enabled);
	}

	public String getPlaceholder() {
		return placeholder;
	}

	private void validateInput() {
		
		// Empty text turns OK off and shows the empty-name message.
		if(placeholder.isEmpty()) {
			
			setOKButtonEnabled(false);
			errorMsgTxt.setText(CommonMessages.X4PlaceholderErrorMsgEmpty);
			errorComp.setVisible(true);
			
		}else {
			// A name equal, case-sensitively, to the name attribute of any Param child is already
			// taken. That turns OK off and shows the exists message; otherwise OK is enabled and
			// the error row is hidden.
			if(stylesheetNode
					.getChildren()
					.stream()
					.filter(Param.class :: isInstance)
					.map(Param.class :: cast)
					.anyMatch(p -> p.getAttribute(Constants.NAME).getValue().equals(placeholder))) {
				
				setOKButtonEnabled(false);
				errorMsgTxt.setText(CommonMessages.X4PlaceholderErrorMsgExist);
				errorComp.setVisible(true);
			}else {
				setOKButtonEnabled(true);
				errorComp.setVisible(false);
			}
		}	
	}

	private String[] getCustomPlaceholders() {
		// Asks the workbench for the active editor. Only the multi-page XSLT editor supplies
		// custom names; any other editor yields an empty array, which leaves just the built-in
		// list.
		IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if(editorPart instanceof XSLTEditorMultiPage) {
			return ((XSLTEditorMultiPage) editorPart).getCustomPlaceholderArray();
		}				
		
		return new String[0];
	}

}
