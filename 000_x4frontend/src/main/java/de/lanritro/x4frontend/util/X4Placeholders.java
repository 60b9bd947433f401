/*
 * Lists the %NAME% placeholders and backs the text fields that edit settings containing them. One
 * static method gives a field placeholder proposals. The other checks what a number setting may
 * hold, where a placeholder may take the number's place.
 */
package de.lanritro.x4frontend.util;

import java.util.regex.Pattern;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

import de.lanritro.x4frontend.ui.provider.PlaceholderProposalProvider;

/**
 * The placeholders the server replaces in settings when it uses them, written %NAME%; the server resolves them
 * from its own environment.
 */
public final class X4Placeholders {

	/** The built-in placeholders. */
	public static final String[] PLACEHOLDERS = { "%SERVER.HOST%", "%SERVER.PORT%", "%SERVER.HOME%", "%SERVER.DATA%", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"%SYSTEM.DATE%", "%SYSTEM.TIME%", "%SYSTEM.USER%" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** The built-in placeholders whose values are numbers. */
	public static final String[] NUMBER_REPRESENTED_PLACEHOLDERS = { "%SERVER.PORT%" }; //$NON-NLS-1$

	/**
	 * Matches an optionally negative run of digits, or one %...% token with at least one non-%
	 * character between the signs; "%%", "8080%X%" and "1.5" all fail.
	 */
	private static final Pattern NUMBER_OR_PLACEHOLDER = Pattern.compile("-?\\d+|%[^%]+%"); //$NON-NLS-1$

	private X4Placeholders() {
	}

	/**
	 * Offers the provider's placeholders in the text field on Ctrl+Space and when % is typed.
	 */
	public static void setContentProposal(Text text, PlaceholderProposalProvider provider) {
		ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(), provider,
				KeyStroke.getInstance(SWT.CTRL, SWT.SPACE), new char[] { '%' });
		// Inserts the accepted proposal at the cursor instead of replacing the field's whole
		// content.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
	}

	/**
	 * @return whether the value of a number setting is valid: empty, a whole number or one placeholder
	 */
	public static boolean validateNumberTextField(String value) {
		// Null and empty count as valid, and only the text given to the pattern is trimmed, so "
		// 42 " passes while a blank "  " trims to empty and fails the pattern.
		return value == null || value.isEmpty() || NUMBER_OR_PLACEHOLDER.matcher(value.trim()).matches();
	}
}
