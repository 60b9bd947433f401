/*
 * Dialog for editing an INSERT target: a table name field, with completion from the data source's
 * table names, and a list of insert columns with add, edit and delete buttons. Adding and editing
 * columns go through InsertColumnOperator, which receives the schema and table parsed from the
 * table field. The buttons change the list passed to the constructor in place, and getIntoColumns
 * returns that same list. The table name is copied from the field only when OK is pressed, and a
 * non-empty validator on the field turns the OK button on and off.
 */
package de.lanritro.designer.esb.dbstatement.ui.dialog;

import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.database.Table;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.provider.ContainsProposalProvider;
import de.lanritro.designer.esb.dbstatement.ui.supplier.InsertColumnOperator;
import de.lanritro.designer.esb.dbstatement.ui.validator.ControlValidationProvider;
import de.lanritro.designer.esb.dbstatement.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.util.Utils;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditInsertDialog extends Dialog{

	private String title = Messages.EditInsertDialog_Title;
	private String insertIntoTable;
	/**
	 * This is the same list object the caller passed in. It is the viewer's input and the buttons
	 * change it directly, so changes remain in it even if the dialog is cancelled.
	 */
	private List<SqlColumn> insertColumnList;
	private ListViewer columnListViewer;
	/**
	 * Queried once when the table field is built and again each time a column is added or edited.
	 * Here, a null data source only leaves the table proposals empty.
	 */
	private Supplier<DataSource> dsSupplier;
	private Text insertIntoTableText;
	private ControlValidationProvider insertIntoTableValidationProvider;

	/**
	 * Create the dialog.
	 * @param insertIntoTable
	 * @param insertColumnList
	 * @param dsSupplier
	 */
	public EditInsertDialog(String insertIntoTable, List<SqlColumn> insertColumnList, Supplier<DataSource> dsSupplier) {
		super(Display.getCurrent().getActiveShell());
		this.insertIntoTable = insertIntoTable;
		this.insertColumnList = insertColumnList;
		this.dsSupplier = dsSupplier;
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).makeColumnsEqualWidth = false;
		
		// create insert-into-table label with text
		createInsertIntoTableTextWithLabel(composite);
		
		// create group
		Group columnGroup = new Group(composite, SWT.NONE);
		// The group spans both layout columns, so it sits below the row holding the label and the
		// table field.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		columnGroup.setLayoutData(gridData);
		columnGroup.setLayout(new GridLayout(2, false));
		columnGroup.setText(Messages.EditInsertDialog_GroupText);
	    
		// create list with viewable columns
		columnListViewer = new ListViewer(columnGroup);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = 180;
		gridData.heightHint = 200;
		columnListViewer.getControl().setLayoutData(gridData);
		columnListViewer.setContentProvider(ArrayContentProvider.getInstance());
		columnListViewer.setLabelProvider(new LabelProvider(){
			
			@Override
			public String getText(Object element) {
				// Shows the column's name; an element the helper does not map to a SqlColumn gets
				// a null label.
				return Utils.<SqlColumn>castedOptionalOfNullable(SqlColumn.class, element).map(SqlColumn::getName).orElse(null);
			}
		});
		// ArrayContentProvider reads the elements from this list on every refresh, so the list's
		// order decides the displayed order.
		columnListViewer.setInput(insertColumnList);
		
		// create buttons group
		Composite buttonComp = new Composite(columnGroup, SWT.NONE);
		buttonComp.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
		buttonComp.setLayout(new GridLayout(1,false));

	    // create add-button with listener
		Button addButton = new Button(buttonComp, SWT.PUSH);
	    addButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		addButton.setText(Messages.EditInsertDialog_AddButtonText);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Optional<String> tableSchema = extractTableSchema();
				Optional<String> tableName = extractTableName();
				// Applied to null for a new column, using the schema and table name currently in
				// the table field.
				SqlColumn newColumn = new InsertColumnOperator(dsSupplier, tableSchema, tableName).apply(null);
				
					
				// A null result adds nothing. Otherwise the column goes into both the backing list
				// and the viewer before the refresh.
				if(newColumn != null){
					insertColumnList.add(newColumn);
					columnListViewer.add(newColumn);
					columnListViewer.refresh();
				}
			}
		});
	   
		// create edit-button with listener
		Button editButton = new Button(buttonComp, SWT.PUSH);
		editButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		editButton.setText(Messages.EditInsertDialog_EditButtonText);
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object object = columnListViewer.getStructuredSelection().getFirstElement();
				if(object instanceof SqlColumn){
					// line for safe reference
					SqlColumn oldColumn = (SqlColumn) object;
					Optional<String> tableSchema = extractTableSchema();
					Optional<String> tableName = extractTableName();
					SqlColumn newColumn = new InsertColumnOperator(dsSupplier, tableSchema, tableName).apply(oldColumn);
					
					if(newColumn != null){
						// replace old column with new column
						int oldIndex = insertColumnList.indexOf(oldColumn);
						insertColumnList.add(oldIndex, newColumn);
						insertColumnList.remove(oldColumn);
						columnListViewer.remove(oldColumn);
						columnListViewer.add(newColumn);
						columnListViewer.refresh();
					}
				}
			}
		});
	
		// create delete-button with listener
		Button deleteButton = new Button(buttonComp, SWT.PUSH);
		deleteButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		deleteButton.setText(Messages.EditInsertDialog_DeleteButtonText);
		deleteButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object object = columnListViewer.getStructuredSelection().getFirstElement();
				if(object instanceof SqlColumn){
					SqlColumn column = (SqlColumn) object;
					// The column is removed from both the list and the viewer, so getIntoColumns
					// no longer returns it.
					insertColumnList.remove(column);
					columnListViewer.remove(column);
					columnListViewer.refresh();
				}
			}
		});
		
		return composite;
	}

	private void createInsertIntoTableTextWithLabel(Composite composite) {
		Label insertIntoLabel = new Label(composite, SWT.NONE);
		insertIntoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		insertIntoLabel.setText(Messages.EditInsertDialog_TableLabelText);
		
		
		insertIntoTableText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		insertIntoTableText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// Created before the initial text is set, so setting the table name below can already be
		// validated.
		insertIntoTableValidationProvider = new ControlValidationProvider(insertIntoTableText, new NoEmptyStringValidator());
		insertIntoTableValidationProvider.addValidationSideEffect(s->setOkEnabled(s.isOK()));
		
		// SWT rejects a null string here, so the table name given to the constructor must not be
		// null.
		insertIntoTableText.setText(insertIntoTable);
		DataSource ds = dsSupplier.get();
		String[] columnProposals = new String[0]; 
		// Collects the qualified name of every table in every schema of the data source; without a
		// data source, no proposals are offered.
		if(ds != null)
				columnProposals = ds.getChildren().stream()
					.flatMap(schema->schema.getChildren().stream())
					.map(Table::getQualifiedName)
					.toArray(i->new String[i]);
		// No trigger key or activation characters are given, so any typed alphanumeric character
		// opens proposals, and an accepted proposal replaces the whole field.
		IContentProposalProvider proposalProvider = new ContainsProposalProvider(columnProposals);
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(
                insertIntoTableText,
                new TextContentAdapter(),
                proposalProvider,
                null, null);
		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}
	
	@Override
	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the field; after cancel,
		// getIntoTableName returns the value given to the constructor.
		insertIntoTable = insertIntoTableText.getText();
		super.okPressed();
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Applies the validation made during dialog-area creation, since the OK button did not
		// exist at that time.
		if(insertIntoTableValidationProvider.lastValidationError()) getButton(IDialogConstants.OK_ID).setEnabled(false);

	}

	/**
	 * Does nothing while no OK button exists, as is the case during dialog-area creation.
	 */
	public void setOkEnabled(boolean enabled) {
		 Optional.ofNullable(getButton(IDialogConstants.OK_ID))
		 	.ifPresent(ok->ok.setEnabled(enabled));
	}

	public List<SqlColumn> getIntoColumns() {
		return insertColumnList;
	}
	
	public String getIntoTableName() {
		return insertIntoTable;
	}
	
	private Optional<String> extractTableName(){
		// Text with at least one character on each side of a dot counts as qualified:
		// "SALES.ORDERS" gives "ORDERS". Otherwise the whole text, for example "ORDERS", is the
		// table name.
		Optional<String> tableName = Optional.of(insertIntoTableText.getText()).filter(s->s.matches(".+\\..+")).map(s->s.split("\\.")[1]);
		if(tableName.isPresent())
			return tableName;
		return Optional.of(insertIntoTableText.getText());
	}
	
	private Optional<String> extractTableSchema(){
		// Uses the same check as extractTableName: "SALES.ORDERS" gives "SALES", while text
		// without such a dot gives an empty Optional.
		return Optional.of(insertIntoTableText.getText()).filter(s->s.matches(".+\\..+")).map(s->s.split("\\.")[0]);
	}
	
}
