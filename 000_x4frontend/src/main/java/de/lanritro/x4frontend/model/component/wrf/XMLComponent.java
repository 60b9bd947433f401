/*
 * A stateless WRF step model that holds no XML and reports only its icons and the WRF editor.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that works on XML data.
 */
public class XMLComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built anew on each call, large icon first.
		return new Icons[] { Icons.XML_COMPONENT_ICON_LARGE, Icons.XML_COMPONENT_ICON_NORMAL, Icons.XML_COMPONENT_ICON_SMALL, Icons.XML_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
