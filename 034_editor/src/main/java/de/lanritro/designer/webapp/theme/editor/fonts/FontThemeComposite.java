/*
 * Adds a bold label, a read-only text, a choose button and a clear button to the given parent
 * composite, without being a control itself. The text shows the bundle's first font as "(type)
 * value". The choose button opens a FontDialog on the same bundle object, which the dialog changes
 * in place. After OK, or after the clear button empties the font list, the text is refreshed and
 * the event is passed to the optional selection listener.
 */
package de.lanritro.designer.webapp.theme.editor.fonts;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.webapp.theming.Font;
import de.lanritro.x4.server.shared.webapp.theming.FontBundle;
import de.lanritro.x4.server.shared.webapp.theming.SourceType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;

import java.util.ArrayList;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FontThemeComposite {

	private FontBundle fontBundle;

	private Label fontLabel;
	private Text fontText;
	private Button chooseButton;
	private Button clearButton;
	private SelectionListener selectionListener;
	private SWTResourceManager resourceManager;
	
	private Project project;

	public FontThemeComposite(Composite composite, FontBundle fontBundle, String label, SWTResourceManager resourceManager, Project project) {
		this.resourceManager = resourceManager;
		this.fontBundle = fontBundle;
		this.project = project;
		createFontLabel(composite, label);
		createFontField(composite);
		createChooseFontButton(composite);
		createClearFontButton(composite);
		createButtonListeners();
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * The field text is refreshed at once for the new bundle; a null bundle shows an empty text.
	 */
	public void updateFontBundle(FontBundle fontBundle) {
		this.fontBundle = fontBundle;
		displayFontText();
	}

	public FontBundle getFontBundle() {
		return this.fontBundle;
	}

	private void createFontLabel(Composite composite, String label) {
		fontLabel = new Label(composite, SWT.NONE);
		fontLabel.setText(label);

		fontLabel.setFont(resourceManager.getFont("", 10, SWT.BOLD));

	}

	private Text createFontField(Composite parent) {
		fontText = new Text(parent, SWT.BORDER);
		fontText.setLayoutData(new GridData(280, 17));
		fontText.setEditable(false);
		// fontText has just been assigned, and displayFontText writes into it, so the field must
		// exist before this call.
		displayFontText();
		return fontText;
	}

	private void displayFontText() {
		String value = "";
		if (fontBundle != null && !fontBundle.getFonts().isEmpty()) {
			// A null bundle, an empty list or a null first entry all give an empty text.
			value = Optional.ofNullable(fontBundle.getFonts().get(0)).map(this::getMainFontAsString).orElse("");
		}
		fontText.setText(value);
	}

	/**
	 * A resource font with the value "Roboto" is shown as "(Resource Font) Roboto".
	 */
	private String getMainFontAsString(Font font) {
		StringBuilder builder = new StringBuilder();
		builder.append("(").append(mapSourceType(font.getSourceType()));
		builder.append(") ").append(font.getValue());
		return builder.toString();
	}

	private String mapSourceType(SourceType fontSourceType) {
		
		switch (fontSourceType) {
		case resource:
			return "Resource Font";
		case web:
			return "Web Font";
		case system:
			return "System Font";
		case generic:
			return "Generic";
		// Any other enum constant gets an empty label, giving "() value".
		default:
			return "";
		}
	}

	private void createChooseFontButton(Composite parent) {
		chooseButton = new Button(parent, SWT.PUSH);
		chooseButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
		chooseButton.setText(Messages.GraphicalWebappThemeEditor_Font);
	}

	private void createClearFontButton(Composite parent) {
		clearButton = new Button(parent, SWT.PUSH);
		clearButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));
		clearButton.setText(Messages.GraphicalWebappThemeEditor_Font_Clear);
	}

	private void createButtonListeners() {

		chooseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The dialog edits this same bundle and restores its fonts on cancel, so only the
				// OK branch needs to refresh the text and notify.
				FontDialog fdialog = new FontDialog(chooseButton.getShell(), fontBundle, project);

				if (fdialog.open() == Dialog.OK) {
					displayFontText();
					if (selectionListener != null) {
						selectionListener.widgetSelected(e);
					}
				}
			}
		});

		clearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A fresh empty list replaces the fonts rather than clearing the current list in
				// place.
				fontBundle.setFonts(new ArrayList<Font>());
				displayFontText();
				if (selectionListener != null) {
					selectionListener.widgetSelected(e);
				}
			}
		});

	}

}
