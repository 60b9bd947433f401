/*
 * A stateless WRF step model; the mapping itself is not held here, only the icons and the WRF
 * editor.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that maps data with an XSL mapping.
 */
public class MappingComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.MAPPING_COMPONENT_ICON_LARGE, Icons.MAPPING_COMPONENT_ICON_NORMAL, Icons.MAPPING_COMPONENT_ICON_SMALL, Icons.MAPPING_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Lists WRF alone, so the mapping step has neither BPM nor landscape among its editors.
		return new ProcessType[] { ProcessType.WRF };
	}
}
