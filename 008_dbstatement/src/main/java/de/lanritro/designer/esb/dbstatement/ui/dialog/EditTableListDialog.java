/*
 * Lets the user edit a list of SqlTable entries in a modal JFace dialog through add, edit and
 * delete buttons that each open a TableOperator. The caller's list object is both the viewer input
 * and the list every button changes. Edits therefore land in it at once, whichever button closes
 * the dialog, and getTableList returns that same object.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.ui.supplier.TableOperator;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import java.util.List;
import java.util.function.Supplier;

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

public class EditTableListDialog extends Dialog {
	private String title;
	/**
	 * Owned by the caller; the dialog changes it in place and never copies it.
	 */
	private List<SqlTable> tableList;
	private ListViewer tableListViewer;
	private Supplier<DataSource> dsSupplier;
	
	public EditTableListDialog(String title, List<SqlTable> tableList,Supplier<DataSource> dsSupplier) {
		// Display.getCurrent is only set on the UI thread, so construction must happen there.
		super(Display.getCurrent().getActiveShell());
		this.title=title;
		this.tableList=tableList;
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
			tableListViewer=new ListViewer(composite);
			final GridData gridData=new GridData(SWT.FILL,SWT.FILL,true,true);
			tableListViewer.getControl().setLayoutData(gridData);
			
			tableListViewer.setContentProvider(ArrayContentProvider.getInstance());
			tableListViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(final Object element) {
					// Labels a table by its name; an element that is not a SqlTable shows as null.
					return Utils.castedOptionalOfNullable(SqlTable.class, element)
					.map(SqlTable::getName)
					.orElse(null);
				}
			});
			tableListViewer.setInput(tableList);
			
			final Composite buttonComp=new Composite(composite,SWT.NONE);
			buttonComp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,true));
			buttonComp.setLayout(new GridLayout(1,false));
			
			final Button addButton=new Button(buttonComp,SWT.PUSH);
			addButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			addButton.setText(Messages.EditTableListDialog_AddButtonText);
			addButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// A null argument asks for a new table; a null result adds nothing.
					final SqlTable newTable=new TableOperator(dsSupplier).apply(null);
					if(newTable!=null) {
						tableList.add(newTable);
						tableListViewer.add(newTable);
					}
				}
			});
			
			final Button editButton=new Button(buttonComp,SWT.PUSH);
			editButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			editButton.setText(Messages.EditTableListDialog_EditButtonText);
			editButton.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// Only the first selected element counts; with no selection the instanceof
					// test fails and nothing happens.
					final Object object=tableListViewer.getStructuredSelection().getFirstElement();
					if (object instanceof SqlTable) {
						final SqlTable oldTable=(SqlTable) object;
						final SqlTable newTable=new TableOperator(dsSupplier).apply(oldTable);
						if (newTable != null) {
							// Inserting before removing keeps the position: for [t1, t2], editing
							// t1 gives [t1', t1, t2], then [t1', t2].
							final int oldIndex=tableList.indexOf(oldTable);
							tableList.add(oldIndex,newTable);
							tableList.remove(oldTable);
							tableListViewer.remove(oldTable);
							tableListViewer.add(newTable);
						}
					}
				}
			});
			
			final Button deleteButton=new Button(buttonComp,SWT.PUSH);
			deleteButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
			deleteButton.setText(Messages.EditTableListDialog_DeleteButtonText);
			deleteButton.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(final SelectionEvent e) {
					final Object object=tableListViewer.getStructuredSelection().getFirstElement();
					if (object instanceof SqlTable) {
						final SqlTable table=(SqlTable) object;
						// List and viewer are updated separately, since a viewer fed by
						// ArrayContentProvider does not track later changes to its input list.
						tableList.remove(table);
						tableListViewer.remove(table);
					}
				}
			});
		}
		return composite;
	}
	
	public List<SqlTable> getTableList() {
		return tableList;
	}
}
