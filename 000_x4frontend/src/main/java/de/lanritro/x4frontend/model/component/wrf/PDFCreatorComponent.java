/*
 * A stateless WRF step model that reports its PDF-creator icons and the WRF editor and holds no
 * document settings.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that creates a PDF document.
 */
public class PDFCreatorComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.PDF_CREATOR_COMPONENT_ICON_LARGE, Icons.PDF_CREATOR_COMPONENT_ICON_NORMAL, Icons.PDF_CREATOR_COMPONENT_ICON_SMALL, Icons.PDF_CREATOR_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Only the WRF editor, leaving out BPM and landscape.
		return new ProcessType[] { ProcessType.WRF };
	}
}
