package de.lanritro.designer.platform.debug.breakpoints;

import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class BreakpointViewerComparator extends ViewerComparator {
	/**
	 * Index 0 (the image column) makes every pair compare equal.
	 */
	private int columnIndex = 0 ;//default is needed if this comparator was used without calling the setColumn methode

	public void setColumn(int column) {
		this.columnIndex = column;
	}
	
	/**
	 * The comparator uses to the columnIndex to define which column is currently selected
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		BreakpointUiState model1 = (BreakpointUiState) e1;
		BreakpointUiState model2 = (BreakpointUiState) e2;
		
		int rc = 0;
		switch (columnIndex) {
		case BreakpointView.PATH_COLUMN:
			rc = compareString(model1.getProcessPath(), model2.getProcessPath());
			break;
		case BreakpointView.ACITON_ID_COLUMN:
			// Action ids are compared as text, so 10 sorts before 9.
			rc = compareString(String.valueOf(model1.getActionId()), String.valueOf(model2.getActionId()));
			break;
		case BreakpointView.LABEL_COLUMN:
			rc = compareString(model1.getLabel(), model2.getLabel());
			break;
		default:
			rc = 0;
		}

		// Change the comparison when the user clicks multiple times
		if ((((TableViewer)viewer).getTable()).getSortDirection() == SWT.DOWN) {
			rc = (-1) * rc;
		}

		return rc;
	}
	
	private int compareString(String value1, String value2) {
		// The default locale's collation is used, so the order follows language rules rather than
		// raw character codes.
		Collator collator = Collator.getInstance(Locale.getDefault());
		return collator.compare(value1, value2);
	}
}
