/*
 * Holds the state of one process diagram: its children, inherited from ContainerModel, plus the
 * icon size and zoom level. Their setters store the new value first and then fire a property
 * change with the old and new value, so listeners read the new state. The edit part that shows the
 * diagram is kept in a transient field, so Java serialization leaves it out and the editor sets it
 * again.
 */
package de.lanritro.x4frontend.model.process;

import org.eclipse.gef.EditPart;

import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A process diagram: the components and connections of a process file (.wrf; its subclasses: .bpm, the process
 * landscape), with the icon size its components are drawn at and the zoom it is shown with.
 */
public class WorkflowProcessModel extends ContainerModel {

	public static final String PROP_ICON_SIZE = "iconSize"; //$NON-NLS-1$
	public static final String PROP_ZOOM = "zoom"; //$NON-NLS-1$

	/**
	 * Starts at 32; the setter takes any int and does not check it against the sizes the getter
	 * names.
	 */
	private int iconSize = 32;
	private double zoomLevel = 1;
	private transient EditPart editPart;

	/**
	 * @return the size of the components' icons: 16, 24, 32 or 48
	 */
	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int iconSize) {
		int old = this.iconSize;
		this.iconSize = iconSize;
		firePropertyChange(PROP_ICON_SIZE, old, iconSize);
	}

	public double getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(double zoomLevel) {
		double old = this.zoomLevel;
		this.zoomLevel = zoomLevel;
		firePropertyChange(PROP_ZOOM, old, zoomLevel);
	}

	/**
	 * @return the edit part that shows this process in its editor, or null
	 */
	public EditPart getEditPart() {
		return editPart;
	}

	public void setEditPart(EditPart editPart) {
		this.editPart = editPart;
	}

	@Override
	public Icons[] getIcons() {
		// Returns an empty array rather than null, so callers can loop over it.
		return new Icons[0];
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// A plain workflow process is the WRF type only; ProcessLandscapeModel overrides this with
		// LANDSCAPE.
		return new ProcessType[] { ProcessType.WRF };
	}
}
