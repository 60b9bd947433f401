/*
 * Builds a reusable group of controls for one NamedParameter into a parent composite whose layout
 * the caller owns: a name text, a JDBC type combo and a mode combo. Only the name is validated.
 * getNamedParameter builds a new parameter from the current inputs while that validation passes.
 * setNamedParameter loads an existing one, falling back to an empty name, VARCHAR and Mode.EMPTY.
 * The validation hooks let a surrounding dialog react to the name's state.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.designer.esb.dbstatement.model.statements.Mode;
import de.lanritro.designer.esb.dbstatement.provider.FunctionLabelProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.NamedParameterNameValidator;
import de.lanritro.x4frontend.Messages;

import java.sql.JDBCType;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NamedParameterWidget {
	private Text namedParameterText;
	private ComboViewer typeCombo;
	private ComboViewer modeCombo;
	private ControlValidationProvider namedParameterTextValidationProvider;
	/**
	 * When true, an invisible label fills one grid cell after the name text and another after the
	 * type combo, for parents whose grid has a spare column.
	 */
	private boolean withFillLabel=true;
	
	public NamedParameterWidget(final Composite parent) {
		createContent(parent);
	}
	
	public NamedParameterWidget(final Composite parent,final boolean withFillLabel) {
		// Must be assigned before createContent, which reads it while adding the controls.
		this.withFillLabel=withFillLabel;
		createContent(parent);
	}
	
	private void createContent(final Composite parent) {
		final Label namedParameterLabel=new Label(parent,SWT.NONE);
		namedParameterLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
		namedParameterLabel.setText(Messages.NamedParameterWidget_NamedParameterLabelText);
		
		namedParameterText=new Text(parent,SWT.LEFT|SWT.BORDER|SWT.SINGLE);
		namedParameterText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		
		namedParameterTextValidationProvider=
		new ControlValidationProvider(namedParameterText,new NamedParameterNameValidator());
		namedParameterText.setText("");
		
		if (withFillLabel) {
			final Label fillLabel=new Label(parent,SWT.NONE);
			fillLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			fillLabel.setVisible(false);
		}
		
		final Label typeLabel=new Label(parent,SWT.NONE);
		typeLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
		typeLabel.setText(Messages.NamedParameterWidget_TypeLabelText);
		
		typeCombo=new ComboViewer(parent);
		typeCombo.setContentProvider(new ArrayContentProvider());
		typeCombo.setLabelProvider(new FunctionLabelProvider<>(JDBCType.class,t -> t.getName()));
		// Offers every JDBCType, labelled by its name, with VARCHAR preselected.
		typeCombo.setInput(JDBCType.values());
		typeCombo.setSelection(new StructuredSelection(JDBCType.VARCHAR));
		
		if (withFillLabel) {
			final Label fillLabel=new Label(parent,SWT.NONE);
			fillLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			fillLabel.setVisible(false);
		}
		
		final Label modeLabel=new Label(parent,SWT.NONE);
		modeLabel.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
		modeLabel.setText(Messages.NamedParameterWidget_ModeLabelText);
		
		modeCombo=new ComboViewer(parent);
		modeCombo.setContentProvider(new ArrayContentProvider());
		modeCombo.setLabelProvider(new FunctionLabelProvider<>(Mode.class,m -> m.getName()));
		modeCombo.setInput(Mode.values());
		modeCombo.setSelection(new StructuredSelection(Mode.EMPTY));
	}
	
	public Optional<NamedParameter> getNamedParameter() {
		// Nothing is built unless the last name validation passed; type and mode come from the
		// first element of each combo selection.
		if (namedParameterTextValidationProvider.lastValidationOK()) {
			final NamedParameter namedParameter=new NamedParameter(null);
			namedParameter.setName(namedParameterText.getText());
			namedParameter.setType((JDBCType) typeCombo.getStructuredSelection().getFirstElement());
			namedParameter.setMode((Mode) modeCombo.getStructuredSelection().getFirstElement());
			return Optional.of(namedParameter);
		}
		return Optional.empty();
	}
	
	public void setNamedParameter(final Optional<NamedParameter> namedParameter) {
		// The name is read through getTagName; each absent part falls back to the same default
		// that createContent sets.
		namedParameterText.setText(namedParameter
		.flatMap(NamedParameter::getTagName)
		.orElse(""));
		typeCombo.setSelection(namedParameter
		.flatMap(NamedParameter::getType)
		.map(StructuredSelection::new)
		.orElse(new StructuredSelection(JDBCType.VARCHAR)));
		modeCombo.setSelection(namedParameter
		.flatMap(NamedParameter::getMode)
		.map(StructuredSelection::new)
		.orElse(new StructuredSelection(Mode.EMPTY)));
	}
	
	/**
	 * Only the name text's validation is observed, since type and mode have no validator.
	 */
	public void addValidationSideEffect(final Consumer<IStatus> validationStatusConsumer) {
		namedParameterTextValidationProvider.addValidationSideEffect(validationStatusConsumer);
	}
	
	public boolean lastValidationError() {
		return namedParameterTextValidationProvider.lastValidationError();
	}
	
	public void setWidgetEnabled(final boolean enabled) {
		namedParameterText.setEnabled(enabled);
		typeCombo.getCombo().setEnabled(enabled);
		modeCombo.getCombo().setEnabled(enabled);
		// Refreshed after the enabled state changes, so the name field's validation decoration is
		// redrawn for that state.
		namedParameterTextValidationProvider.refreshDecoration();
	}
}
