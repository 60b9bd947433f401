/*
 * Dialog for entering a log level and a message. A read-only combo offers the levels 1 to 4, each
 * labelled with its name, and a single-line text field takes the message. getCombinedNameAndValue
 * joins the two values into a number="..." text="..." string. The validator set in the constructor
 * pulls the same two attributes back out with regular expressions and checks the level range and
 * that the message is not empty. Every edit in either control reruns validation through
 * modifyText, and initData preselects the first level.
 */
package de.lanritro.designer.esb.xsl.ui.dialog;

import de.lanritro.designer.esb.xsl.validators.AbstractValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class LogInfoDialog extends AbstractTwoFieldEditDialog<Combo, Text> implements ModifyListener {

	private ComboViewer comboViewer;

	@Override
	protected String getCombinedNameAndValue(String name, String value) {
		// Example: level "2" with message "disk full" gives number="2" text="disk full".
		return new StringBuilder("number=\"") //$NON-NLS-1$
				.append(name)
				.append("\" text=\"") //$NON-NLS-1$
				.append(value)
				.append("\"") //$NON-NLS-1$
				.toString();
	}

	@Override
	protected boolean isContentEmpty(String content) {
		// Never reports empty content, so an empty message is caught by the validator's own "Text
		// is empty" check instead.
		return false;
	}
	
	@Override
	protected String getEmptyErrorMessage() {
		// No message is needed, because isContentEmpty never reports empty content here.
		return null;
	}

    public LogInfoDialog(final Shell parentShell) {
        // No initial values and no message are passed; the two labels name the combo and the text
        // field.
        super(parentShell, "Add Log Info", null, null, "Log Level", "Message", null, true);
        
        setValidator(new AbstractValidator() {
			
			@Override
			public String isValid(String newText) {
				// The lazy group stops at the first closing quote, so number="3" yields "3". If no
				// number attribute is found, the level check is skipped entirely.
				Pattern numberPattern = Pattern.compile("number=\"(.*?)\"");
				Matcher numberMatcher = numberPattern.matcher(newText);
				
				if(numberMatcher.find()) {
					String number = numberMatcher.group(1);
					
					try {
						// Example: "3" passes, "0" or "5" return the range message, and "abc" or
						// "" throw NumberFormatException and return the integer message.
						int value = Integer.parseInt(number);
						
						if(value > 4 || value < 1 )
							return "Number must be 1 (INFO), 2 (WARNING), 3 (ERROR) or 4 (FATAL)";
						
					}catch (NumberFormatException e) {
						return "Number is not an integer";
					}
				}
				
				Pattern textPattern = Pattern.compile("text=\"(.*?)\"");
				Matcher textMatcher = textPattern.matcher(newText);
				
				// Only a text attribute written as text="" fails; input with no text attribute at
				// all passes this check.
				if(textMatcher.find()) {
					String text = textMatcher.group(1);
					
					if(text.isEmpty())
						return "Text is empty";
				}
				
				// Null means the input is valid.
				return null;
			}
		});
        
        setHelpPage("/de.lanritro.x4frontend.help.designer/1442324.xhtml");
	}

	@Override
	protected String getFirstValue() {
		// The combo's model elements are the raw String codes, so this returns e.g. "2", not the
		// label "2 (WARNING)". With no selection, getFirstElement returns null.
		IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
		return (String) selection.getFirstElement();
	}

	@Override
	protected String getSecondValue() {
		return secondControl.getText();
	}

	@Override
	protected void registerListeners() {
		// Both controls report to this dialog's modifyText, so any change to either the level or
		// the message revalidates.
		firstControl.addModifyListener(this);
		secondControl.addModifyListener(this);
	}

	@Override
	protected Combo createFirstControl(Composite composite) {
		// READ_ONLY limits the user to the four offered levels.
		Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		comboViewer = new ComboViewer(combo);
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// super.getText gives the element's toString, which is the raw code. Codes 1 to 4
				// get their level name appended, and any other value is shown unchanged.
				String result = super.getText(element);
				switch(result) {
					case "1":
						result = new StringBuilder(result).append(" (INFO)").toString();
						break;
					case "2":
						result = new StringBuilder(result).append(" (WARNING)").toString();
						break;
					case "3":
						result = new StringBuilder(result).append(" (ERROR)").toString();
						break;
					case "4":
						result = new StringBuilder(result).append(" (FATAL)").toString();
						break;
				}
				return result;
			}
		});
		// The input is the raw codes; the label provider above adds the names.
		comboViewer.setInput(new String[] {"1", "2", "3", "4"});
		
		return combo;
	}

	@Override
	protected Text createSecondControl(Composite composite) {
		return new Text(composite, SWT.SINGLE | SWT.BORDER);
	}

	@Override
	public void modifyText(ModifyEvent e) {
		validateInput();
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Selecting index 0 (level "1") after super.initData means getFirstValue has a selection
		// from the start.
		firstControl.select(0);
	}

}
