/*
 * Lets the user rebuild a Select's column list in a modal JFace dialog, and hands back a new
 * Select only when OK is pressed. createDialogArea copies the old columns into columnList and
 * shows them in a list viewer. Its add, edit and delete buttons each open a ColumnOperator, then
 * apply every change to both columnList and the viewer. okPressed wraps columnList in a new Select
 * that getNewSelect exposes; before OK, or after Cancel, that Optional is empty.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.ui.supplier.ColumnOperator;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EditSelectDialog extends Dialog {
	private String title;
	private Select oldSelect;
	private Optional<Select> newSelectOpt = Optional.empty();
	/**
	 * Working list behind the viewer; it is created only in createDialogArea, so okPressed relies
	 * on the dialog area already existing.
	 */
	private List<SqlColumn> columnList;
	private ListViewer columnListViewer;
	private Supplier<DataSource> dsSupplier;
	
	public EditSelectDialog(Select oldSelect,Supplier<DataSource> dsSupplier) {
		// Display.getCurrent is only set on the UI thread, so the dialog must be constructed there
		// to find a parent shell.
		super(Display.getCurrent().getActiveShell());
		this.title=Messages.EditSelectDialog_Title;
		this.oldSelect=oldSelect;
		this.dsSupplier=dsSupplier;
	}
	
	@Override
	protected void configureShell(final Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite=(Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns=2;
		
		{
			columnListViewer=new ListViewer(composite);
			final GridData gridData=new GridData(SWT.FILL,SWT.FILL,true,true);
			columnListViewer.getControl().setLayoutData(gridData);
			
			columnListViewer.setContentProvider(ArrayContentProvider.getInstance());
			columnListViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(final Object element) {
					// Labels a column by its value column; a non-SqlColumn element, or a column
					// without one, yields null.
					return Utils.castedOptionalOfNullable(SqlColumn.class, element)
					.flatMap(SqlColumn::getValueColumn)
					.orElse(null);
				}
			});
			// Each old column becomes a fresh SqlColumn carrying only its name, so edits never
			// touch the old Select's column objects; a mutable ArrayList is needed because the
			// buttons add and remove entries.
			columnList=oldSelect.getSelectedColumns().stream()
			.map(col -> {
				final SqlColumn newCol=new SqlColumn();
				newCol.setName(col.getName());
				return newCol;
			})
			.collect(Collectors.toCollection(ArrayList::new));
			columnListViewer.setInput(columnList);
			
			final Composite buttonComp=new Composite(composite,SWT.NONE);
			buttonComp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,true));
			buttonComp.setLayout(new GridLayout(1,false));
			
			final Button addButton=new Button(buttonComp,SWT.PUSH);
			addButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			addButton.setText(Messages.EditSelectDialog_AddButtonText);
			addButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// A null argument asks the operator for a new column; a null result means
					// nothing was created and nothing changes.
					final SqlColumn newColumn=new ColumnOperator(dsSupplier).apply(null);
					if (newColumn != null) {
						columnList.add(newColumn);
						columnListViewer.add(newColumn);
					}
				}
			});
			
			final Button editButton=new Button(buttonComp,SWT.PUSH);
			editButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			editButton.setText(Messages.EditSelectDialog_EditButtonText);
			editButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// Only the first selected element is edited; with no selection this is null
					// and the instanceof test skips the edit.
					final Object object=columnListViewer.getStructuredSelection().getFirstElement();
					if (object instanceof SqlColumn) {
						final SqlColumn oldColumn=(SqlColumn) object;
						final SqlColumn newColumn=new ColumnOperator(dsSupplier).apply(oldColumn);
						if (newColumn != null) {
							// Inserting before removing keeps the column's place: for [a, b, c],
							// editing b at index 1 gives [a, b', b, c], and removing b leaves [a,
							// b', c].
							final int oldIndex=columnList.indexOf(oldColumn);
							columnList.add(oldIndex,newColumn);
							columnList.remove(oldColumn);
							columnListViewer.remove(oldColumn);
							columnListViewer.add(newColumn);
						}
					}
				}
			});
			
			final Button deleteButton=new Button(buttonComp,SWT.PUSH);
			deleteButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			deleteButton.setText(Messages.EditSelectDialog_DeleteButtonText);
			deleteButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					final Object object=columnListViewer.getStructuredSelection().getFirstElement();
					if (object instanceof SqlColumn) {
						final SqlColumn column=(SqlColumn) object;
						columnList.remove(column);
						columnListViewer.remove(column);
					}
				}
			});
		}
		
		return composite;
	}
	
	@Override
	protected void okPressed() {
		final Select newSelect=new Select(null);
		newSelect.setSelectedColumns(columnList);
		// Must be assigned before the loop below, because each column's parent is set to this same
		// Optional holding the new Select.
		newSelectOpt=Optional.of(newSelect);
		
		newSelect.getSelectedColumns()
		.forEach(c -> c.setParent(newSelectOpt));
		
		// The base class sets the OK return code and closes the dialog, so the result has to be
		// stored first.
		super.okPressed();
	}
	
	public Optional<Select> getNewSelect() {
		return newSelectOpt;
	}
}
