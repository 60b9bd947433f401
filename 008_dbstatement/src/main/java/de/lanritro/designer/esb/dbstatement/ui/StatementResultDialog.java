/*
 * Shows an XML result document in a resizable dialog as a table and can save that document as a
 * new repository file. Rows are the child elements of the root, limited to the result tag when one
 * is given. Columns are named after the child elements of the first row, or there is a single
 * result column when that row has no children. Saving writes the whole document, proposes a name
 * derived from the STM file, opens the new file and closes the dialog.
 */
package de.lanritro.designer.esb.dbstatement.ui;

import de.lanritro.designer.esb.dbstatement.provider.SQLResultTableLabelProvider;
import de.lanritro.designer.esb.dbstatement.ui.dialog.NewFilenameDialog;
import de.lanritro.x4.server.shared.project.RepositoryPaths;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Dialog für die Statement Result Anzeige.
 */
public class StatementResultDialog extends Dialog {

	/**
	 * Custom button id above IDialogConstants.CLIENT_ID (1024), so it cannot clash with the
	 * standard OK and Cancel ids that Dialog handles.
	 */
	private static final int SAVE_AS_XML_ID = 1025;

	private Document doc;
	private TableViewer tableViewer;
	/**
	 * When empty, every child element of the root becomes a row; when set, for example "ns:ROW",
	 * only children with that name do.
	 */
	private Optional<String> resultTag;
	/**
	 * Supplies the project and the base file name used when saving.
	 */
	private RepositoryFile stmFile;

	/**
	 * Erzeugt einen neuen Dalog
	 *
	 * @param parentShell
	 *            Shell
	 * @param doc
	 *            Das Ergebnis als XML
	 * @param resultTag
	 *            Der Result Tag z.B. ns:ROW
	 * @param stmFile
	 *            das STM File
	 */
	public StatementResultDialog(Shell parentShell, Document doc, Optional<String> resultTag, RepositoryFile stmFile) {
		super(parentShell);
		this.doc = doc;
		this.resultTag = resultTag;
		this.stmFile = stmFile;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Messages.StatementResultDialog_Titel);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Keeps the table area at least 480 by 270 pixels even when the result is small.
		gridData.minimumWidth = 480;
		gridData.minimumHeight = 270;
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout(1, false));

		tableViewer = new TableViewer(composite);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new SQLResultTableLabelProvider());

		// dom4j returns raw lists, so each entry is cast to Element while being copied into this
		// row list.
		List<Element> resultElements = new ArrayList<Element>();
		if (resultTag.isPresent()) {
			doc.getRootElement().elements(resultTag.get()).stream().forEachOrdered(o -> resultElements.add((Element) o));
		} else {
			doc.getRootElement().elements().stream().forEachOrdered(o -> resultElements.add((Element) o));
		}

		Optional<Element> firstResultElement = resultElements.stream().findFirst();
		// A first row without child elements means a plain value result, so one column with a
		// fixed title is created. An empty result has no first row, takes the else branch, and
		// gets no columns at all.
		if (firstResultElement.filter(e -> e.elements().isEmpty()).isPresent()) { // Result only one column
			createColumn(Messages.StatementResultDialog_ResultColumnName);
		} else {
			// Column names and order come only from the first row's children; for example,
			// children ID and NAME give two columns "ID" and "NAME", and extra children in later
			// rows add no columns.
			firstResultElement.map(Element::elements)//
					.map(list -> Utils.castStream(Element.class, list.stream())).orElse(Stream.empty())//
					.map(Element::getName)//
					.forEach(this::createColumn);
		}

		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setInput(resultElements);

		// Resize columns
		for (TableColumn column : tableViewer.getTable().getColumns()) {
			column.pack();
		}

		return super.createDialogArea(parent);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, SAVE_AS_XML_ID, Messages.StatementResultDialog_SaveAsXMLButtonText, false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Dialog.buttonPressed handles only the standard OK and Cancel ids, so for the save id
		// nothing happens before saveAsXmlPressed runs.
		super.buttonPressed(buttonId);		
		if(buttonId == SAVE_AS_XML_ID) {
			saveAsXmlPressed();
		}
	}

	private void saveAsXmlPressed() {
		// The temporary-files path of the STM file's project is the default location offered in
		// the name dialog.
		RepositoryPath targetPath = new RepositoryPaths().getTemporaryFilesPath(//
				stmFile.getProject().getProjectType(), //
				stmFile.getProject().getRepository(), //
				stmFile.getProject().getName());

		// The proposed name replaces every ".stm" in the STM file's name, so "orders.stm" becomes
		// "orders.xml".
		NewFilenameDialog dialog = new NewFilenameDialog(getShell(), //
				stmFile.getProject(), //
				stmFile.getName().replaceAll("\\.stm", ".xml"), //$NON-NLS-1$ //$NON-NLS-2$
				".xml", //$NON-NLS-1$
				targetPath, //
				"Statement Result"); //$NON-NLS-1$
		
		if(dialog.open() == OK) {
			RepositoryPath newPath = dialog.getSelectedPath();
			// The whole document is serialized, not only the rows shown in the table.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.writeXML(doc,  out);
			
			try {
				// Only a successful create opens the file and closes the dialog with OK; on
				// ServiceException the error is logged and the dialog stays open.
				ProjectRepository.INSTANCE.createFile(newPath, new ByteArrayInputStream(out.toByteArray()));
				new OpenX4FileJob(new RepositoryFile(stmFile.getProject(), newPath)).schedule();
				
				setReturnCode(OK);
				close();
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
	}
	
	/**
	 * Columns are appended in call order, so their position follows the order of the names
	 * supplied by createDialogArea.
	 */
	private void createColumn(String columnName) {
		TableColumn tc = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		tc.setText(columnName);
	}
}
