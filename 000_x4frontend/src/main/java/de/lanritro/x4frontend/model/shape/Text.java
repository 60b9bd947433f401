/*
 * Models a text shape that offers its icon in four sizes, large to tiny, and is allowed in every
 * process type.
 */
package de.lanritro.x4frontend.model.shape;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A text box drawn on a diagram; its name is the text.
 */
public class Text extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.SHAPE_TEXT_LARGE, Icons.SHAPE_TEXT_NORMAL, Icons.SHAPE_TEXT_SMALL, Icons.SHAPE_TEXT_TINY };
	}

	/**
	 * values() lists each ProcessType, so every diagram accepts it.
	 */
	@Override
	public ProcessType[] getProcessTypes() {
		return ProcessType.values();
	}
}
