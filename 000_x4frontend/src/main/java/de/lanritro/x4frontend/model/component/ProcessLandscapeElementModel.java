/*
 * Defines the landscape element, a plain component offered only in process landscapes, with its
 * four icons; the process it stands for comes from a named property.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.ui.Icons;

/**
 * A process of a process landscape; the process file it stands for is in {@link #PROP_PROCESS_PATH}.
 */
public class ProcessLandscapeElementModel extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// The order large, normal, small, tiny matches the indexes 0 to 3 that
		// ComponentModel.getIcon reads.
		return new Icons[] { Icons.PROCESSLANDSCAPE_ELEMENT_ICON_LARGE, Icons.PROCESSLANDSCAPE_ELEMENT_ICON_NORMAL, Icons.PROCESSLANDSCAPE_ELEMENT_ICON_SMALL, Icons.PROCESSLANDSCAPE_ELEMENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Only process landscapes may hold this element.
		return new ProcessType[] { ProcessType.LANDSCAPE };
	}
}
