/*
 * Edits a working copy of one Font through five stacked panels (empty, resource, system, web,
 * generic), of which the StackLayout shows only the top one. FontDialog picks the panel with the
 * show and clear methods when its type combo changes. Each panel's field carries a modify listener
 * that writes its source type and text into the copy. FontDialog reads the copy back through
 * getFontToEdit when it closes. The browse button lets the user pick a project file and enables or
 * disables the dialog's OK button, depending on whether that file lies under "Resources".
 */
package de.lanritro.designer.webapp.theme.editor.fonts;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.webapp.theming.Font;
import de.lanritro.x4.server.shared.webapp.theming.SourceType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FontComposite extends Composite {

	private static final List<String> GENERIC_LABELS = Arrays.asList("serif", "sans-serif", "cursive", "fantasy",
			"monospace");
	private FontDialog fontDialog;

	private Text emptyFontField;
	private Text resourceFontfield;
	private Text systemFontfield;
	private Text webFontfield;

	private Button browse;

	private Combo genericCombo;

	private StackLayout stackLayout;
	private Composite emptyFontComposite;
	private Composite resourceFontComposite;
	private ControlDecoration textfieldDecoration;
	private Composite systemFontComposite;
	private Composite webFontComposite;
	private Composite genericFontComposite;

	/**
	 * Built in the constructor from the passed font's source type and value, so the listeners
	 * change this copy and not the caller's Font object.
	 */
	private Font fontToEdit;

	private Project project;

	public FontComposite(FontDialog fontDialog, Composite parent, Font font, Project project) {
		super(parent, SWT.NONE);
		this.fontDialog = fontDialog;
		this.project = project;
		fontToEdit = new Font();
		fontToEdit.setSourceType(font.getSourceType());
		fontToEdit.setValue(font.getValue());

		// All five panels are children of this composite; only the panel set as topControl is
		// shown, and the show methods swap it.
		stackLayout = new StackLayout();
		setLayout(stackLayout);

		emptyFontComposite = new Composite(this, SWT.NONE);
		emptyFontComposite.setLayout(new GridLayout(1, false));
		emptyFontField = new Text(emptyFontComposite, SWT.BORDER | SWT.READ_ONLY);
		emptyFontField.setLayoutData(new GridData(280, 17));

		resourceFontComposite = new Composite(this, SWT.NONE);
		resourceFontComposite.setLayout(new GridLayout(2, false));
		createResourceFontField(resourceFontComposite);
		createBrowseButton(resourceFontComposite);

		systemFontComposite = new Composite(this, SWT.NONE);
		systemFontComposite.setLayout(new GridLayout(1, false));
		createSystemFontField(systemFontComposite);

		webFontComposite = new Composite(this, SWT.NONE);
		webFontComposite.setLayout(new GridLayout(1, false));
		createWebFontField(webFontComposite);

		genericFontComposite = new Composite(this, SWT.NONE);
		genericFontComposite.setLayout(new GridLayout(1, false));
		createCombobox(genericFontComposite);

		// Listeners must come last: they use widgets made by the create methods, and the prefilled
		// texts set earlier then raise no modify event that would rewrite fontToEdit.
		createListeners();
	}

	protected void showEmptyComposite() {
		stackLayout.topControl = emptyFontComposite;
		layout();
	}

	protected void showResourceComposite() {
		stackLayout.topControl = resourceFontComposite;
		layout();
	}

	protected void showSystemComposite() {
		stackLayout.topControl = systemFontComposite;
		layout();
	}

	protected void showWebComposite() {
		stackLayout.topControl = webFontComposite;
		layout();
	}

	protected void showGenericComposite() {
		stackLayout.topControl = genericFontComposite;
		layout();
	}

	/**
	 * The field is read-only, so a programmatic setText like this is what reaches its modify
	 * listener, which sets the source type to null and the value to empty; FontDialog.close later
	 * drops such fonts.
	 */
	protected void clearEmptyFontField() {
		emptyFontField.setText("");
	}

	protected void clearResourceFontfield() {
		resourceFontfield.setText("");
	}

	protected void clearSystemFontfield() {
		systemFontfield.setText("");
	}

	protected void clearWebFontfield() {
		webFontfield.setText("");
	}

	/**
	 * Unlike the text fields, the value is reset here directly; the source type stays unchanged
	 * until an item is picked and the combo's modify listener runs.
	 */
	protected void clearGenericCombo() {
		genericCombo.clearSelection();
		fontToEdit.setValue("");
	}

	private void createResourceFontField(Composite composite) {
		resourceFontfield = new Text(composite, SWT.BORDER);
		resourceFontfield.setLayoutData(new GridData(280, 17));
		// The error marker stays hidden until the browse button picks a file outside "Resources".
		textfieldDecoration = new ControlDecoration(resourceFontfield, SWT.LEFT | SWT.TOP);
		textfieldDecoration.setImage(
				FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		textfieldDecoration.hide();

		// The field is prefilled only when the font already is a resource font; the other panels
		// do the same for their own type.
		if (checkSourceType(fontToEdit, SourceType.resource)) {
			resourceFontfield.setText(fontToEdit.getValue());
		}
	}

	private void createSystemFontField(Composite composite) {
		systemFontfield = new Text(composite, SWT.BORDER);
		systemFontfield.setLayoutData(new GridData(280, 17));

		if (checkSourceType(fontToEdit, SourceType.system)) {
			systemFontfield.setText(fontToEdit.getValue());
		}
	}

	private void createWebFontField(Composite composite) {
		webFontfield = new Text(composite, SWT.BORDER);
		webFontfield.setLayoutData(new GridData(280, 17));

		if (checkSourceType(fontToEdit, SourceType.web)) {
			webFontfield.setText(fontToEdit.getValue());
		}
	}

	/**
	 * Null-safe: a font without a source type matches no type.
	 */
	private boolean checkSourceType(Font font, SourceType sourceType) {
		if (font.getSourceType() != null && font.getSourceType().equals(sourceType)) {
			return true;
		}
		return false;
	}

	private void createBrowseButton(Composite composite) {
		browse = new Button(composite, SWT.NONE);
		browse.setText(Messages.FontDialog_Browse_Font);
	}

	private void createCombobox(Composite composite) {
		genericCombo = new Combo(composite, SWT.READ_ONLY);
		for (String label : GENERIC_LABELS) {
			genericCombo.add(label);
		}

		// Selects the label equal to the stored value; a value that is none of the five labels
		// leaves the combo unselected.
		if (fontToEdit.getSourceType() != null && fontToEdit.getSourceType().equals(SourceType.generic)) {
			for (int i = 0; i < genericCombo.getItems().length; i++) {
				if (fontToEdit.getValue().equals(genericCombo.getItem(i))) {
					genericCombo.select(i);
				}
			}
		}
	}

	private void createListeners() {

		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The project is looked up again by its id; if the repository has none, pressing
				// the button does nothing.
				Optional<Project> currentProject = ProjectRepository.INSTANCE
						.getProjectById(project.getProjectId());

				if(currentProject.isPresent()) {
					FileSelectionDialog fdialog = new FileSelectionDialog(browse.getShell(), false, currentProject.get());
					if (fdialog.open() == Dialog.OK) {

						String file = fdialog.getSelectedFile().getPath().toProjectPathString();

						// Only files whose first project segment is "Resources" are accepted; the
						// kept value is the text after the first "Resources/", e.g.
						// "Resources/fonts/a.ttf" becomes "fonts/a.ttf".
						if ("Resources".equals(fdialog.getSelectedFile().getPath().getProjectSegments().get(0))) {
							file = file.split("Resources/")[1];
							textfieldDecoration.hide();
							fontDialog.setOkButtonEnabled(true);
						} else {
							// The full path is still stored and shown, but the error marker
							// appears and OK stays disabled until a valid file is picked.
							textfieldDecoration.setDescriptionText(Messages.FontDialog_Browse_InavlidPath);
							textfieldDecoration.show();
							fontDialog.setOkButtonEnabled(false);
						}

						// setText also fires the resource field's modify listener, which writes
						// the same type and value.
						resourceFontfield.setText(file);
						fontToEdit.setSourceType(SourceType.resource);
						fontToEdit.setValue(file);					
					}
				}
			}
		});

		resourceFontfield.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String resource = resourceFontfield.getText();
				fontToEdit.setSourceType(SourceType.resource);
				fontToEdit.setValue(resource);
			}
		});

		webFontfield.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String web = webFontfield.getText();
				fontToEdit.setSourceType(SourceType.web);
				fontToEdit.setValue(web);
			}
		});

		systemFontfield.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String system = systemFontfield.getText();
				fontToEdit.setSourceType(SourceType.system);
				fontToEdit.setValue(system);
			}
		});

		genericCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String generic = genericCombo.getItem(genericCombo.getSelectionIndex());
				fontToEdit.setSourceType(SourceType.generic);
				fontToEdit.setValue(generic);
			}
		});

		emptyFontField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fontToEdit.setSourceType(null);
				fontToEdit.setValue("");
			}
		});

	}

	public Font getFontToEdit() {
		return this.fontToEdit;
	}

}
