/*
 * Supplies the icon and text for each row of the breakpoint table. Column 0 shows only an icon,
 * chosen by combining the breakpoint's own active flag with the repository-wide skip flag. Columns
 * 1 to 3 show the process path, action id and label. The listener and property methods do nothing,
 * so viewers never receive label-change events from this provider.
 */
package de.lanritro.designer.platform.debug.breakpoints;

import de.lanritro.designer.platform.debug.breakpoints.img.Icons;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides breakpoint information for the columns. 
 */
public class BreakpointColumnLabelProvider implements ITableLabelProvider {

	
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only column 0 gets an icon. The element is cast to BreakpointUiState, so the viewer
		// input must hold only breakpoints.
		if ( columnIndex == 0 ) {
			BreakpointUiState breakpoint =  (BreakpointUiState)element;
			// The skip flag is read from the shared repository on each call, so an icon changes
			// only when its row is redrawn.
			boolean breakpointsSkiped = BreakpointRepository.INSTANCE.isSkipped();
			if ( breakpoint.isActive() && breakpointsSkiped ) {
				return Icons.ACTIVE_SKIPPED.getImage();
			} else if ( breakpoint.isActive() && !breakpointsSkiped ) {
				return Icons.ACTIVE_NOT_SKIPPED.getImage();
			} else if ( !breakpoint.isActive() && breakpointsSkiped ) {
				return Icons.DEACTIVE_SKIPPED.getImage();
			} else if ( !breakpoint.isActive() && !breakpointsSkiped ) {
				return Icons.DEACTIVE_NOT_SKIPPED.getImage();
			} 
		}
		// The four branches above cover every combination of the two flags, so null is returned
		// only for columns other than 0.
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		BreakpointUiState breakpoint = (BreakpointUiState) element;
		switch (columnIndex) {
		case 1:
			return breakpoint.getProcessPath();
		case 2:
			// The numeric id is turned into text, for example 42 becomes "42".
			return String.valueOf(breakpoint.getActionId());
		case 3:
			return breakpoint.getLabel();
		default:
			// Column 0 and any unknown index get empty text.
			return "";
		}
		
	}
}
