/*
 * Dialog that edits a FontBundle as one default font and four fallback fonts. Each row is a type
 * combo beside a FontComposite. The bundle's font list is filled up to five entries while the
 * dialog is built, so it changes while the dialog is open. On OK, close writes back the edited
 * fonts that have a source type. On any other return code it restores the list copied in the
 * constructor.
 */
package de.lanritro.designer.webapp.theme.editor.fonts;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.webapp.theming.Font;
import de.lanritro.x4.server.shared.webapp.theming.FontBundle;
import de.lanritro.x4.server.shared.webapp.theming.SourceType;
import de.lanritro.x4frontend.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class FontDialog extends Dialog {

	private String title;
	private FontBundle fontBundle;

	private List<FontComposite> fontComposites = new ArrayList<FontComposite>();
	private static final List<String> FONT_STYLE_LABELS = Arrays.asList("---", "Resource Font", "System Font", "Web Font",
			"Generic");

	private Project project;
	
	/**
	 * A copy of the list taken before getFontByIndex adds placeholder fonts; cancelling puts this
	 * copy back so those placeholders do not stay in the bundle.
	 */
	private List<Font> initialFonts;
	

	protected FontDialog(Shell parentShell, FontBundle fontBundle, Project project) {
		super(parentShell);
		this.setShellStyle(this.getShellStyle() | SWT.SHELL_TRIM);
		this.title = Messages.FontDialog_Choose_Font;
		this.fontBundle = fontBundle;
		this.project = project;
		this.initialFonts = new ArrayList<Font>(fontBundle.getFonts());
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	protected Control createDialogArea(Composite parent) {

		Group defaultGroup = createFontArea(parent, Messages.GraphicalWebappThemeEditor_Font_Default);
		Group fallbackGroup = createFontArea(parent, Messages.FontDialog_Fallback_Font);

		// Order matters, because getFontByIndex inserts at the index: for an empty bundle, index 0
		// adds the first entry, then index 1 the second, and so on; asking for index 2 while the
		// list has one entry would make add throw.
		generateFontData(parent, defaultGroup, getFontByIndex(0));
		generateFontData(parent, fallbackGroup, getFontByIndex(1));
		generateFontData(parent, fallbackGroup, getFontByIndex(2));
		generateFontData(parent, fallbackGroup, getFontByIndex(3));
		generateFontData(parent, fallbackGroup, getFontByIndex(4));

		return parent;

	}

	@Override
	public boolean close() {
		// Return code 0 is the OK button. Fonts left at "---" are dropped and the rest keep their
		// order, so with default "---" and fallback 1 a system font, that system font becomes
		// index 0.
		if (getReturnCode() == 0) {
			List<Font> fonts = new ArrayList<Font>();
			fontComposites
					.stream()
					.map(FontComposite::getFontToEdit)
					.filter(f -> f.getSourceType() != null)
					.forEach(fonts::add);
				fontBundle.setFonts(fonts);
		}else {
			fontBundle.setFonts(initialFonts);
		}
		return super.close();
	}

	public void setOkButtonEnabled(boolean enabled) {
		// The OK button is null before the button bar exists, so the call does nothing in that
		// case.
		Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(enabled));
	}

	private Font getFontByIndex(int index) {
		try {
			fontBundle.getFonts().get(index);
		} catch (IndexOutOfBoundsException e) {
			fontBundle.getFonts().add(index, new Font());
		}
		return fontBundle.getFonts().get(index);
	}

	private void generateFontData(Composite parent, Group group, Font font) {
		
		Combo combo = createCombobox(group, FONT_STYLE_LABELS);
		FontComposite fco = new FontComposite(this, group, font, project);
		fontComposites.add(fco);
		
		showCompositeAccordingToSourceType(group, font, combo, fco);
		
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each type switch shows that panel and clears its field, so the newly chosen type
				// starts with an empty value.
				if (combo.getItem(combo.getSelectionIndex()).equals(FONT_STYLE_LABELS.get(0))) {
					fco.showEmptyComposite();
					fco.clearEmptyFontField();
				} else if (combo.getItem(combo.getSelectionIndex()).equals(FONT_STYLE_LABELS.get(1))) {
					fco.showResourceComposite();
					fco.clearResourceFontfield();
				} else if (combo.getItem(combo.getSelectionIndex()).equals(FONT_STYLE_LABELS.get(2))) {
					fco.showSystemComposite();
					fco.clearSystemFontfield();
				} else if (combo.getItem(combo.getSelectionIndex()).equals(FONT_STYLE_LABELS.get(3))) {
					fco.showWebComposite();
					fco.clearWebFontfield();
				} else if (combo.getItem(combo.getSelectionIndex()).equals(FONT_STYLE_LABELS.get(4))) {
					fco.showGenericComposite();
					fco.clearGenericCombo();
				}
				fco.layout();
			}
		});
	}

	private Group createFontArea(Composite parent, String title) {
		Group grpFonts = new Group(parent, SWT.NONE);
		grpFonts.setText(title);
		grpFonts.setLayout(new GridLayout(2, false));
		grpFonts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return grpFonts;
	}

	private Combo createCombobox(Composite composite, List<String> labels) {
		Combo combo = new Combo(composite, SWT.READ_ONLY);
		for (String label : labels) {
			combo.add(label);
		}
		return combo;
	}

	/**
	 * The combo indices must match the order of FONT_STYLE_LABELS and the branches of the
	 * selection listener above.
	 */
	private void showCompositeAccordingToSourceType(Group group, Font font, Combo combo, FontComposite fco) {
		if (font.getSourceType() == null) {
			combo.select(0);
			fco.showEmptyComposite();
		} else if (font.getSourceType().equals(SourceType.resource)) {
			combo.select(1);
			fco.showResourceComposite();
		} else if (font.getSourceType().equals(SourceType.system)) {
			combo.select(2);
			fco.showSystemComposite();
		} else if (font.getSourceType().equals(SourceType.web)) {
			combo.select(3);
			fco.showWebComposite();
		} else if (font.getSourceType().equals(SourceType.generic)) {
			combo.select(4);
			fco.showGenericComposite();
		}
	}
}
