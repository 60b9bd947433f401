/*
 * The nine end-event kinds. Each constant holds the four icons it is drawn with, and an
 * EndEventComponent hands these on as its own through TypedComponentModel.getIcons.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.TypedComponentModel;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The kinds of end event of a BPM process.
 */
public enum EndEventTypes implements TypedComponentModel.ComponentType {
	/**
	 * NONE_END is the kind a new EndEventComponent starts with; setTypeName looks kinds up by
	 * these exact constant names.
	 */
	NONE_END(Icons.END_GENERAL_ICON_LARGE, Icons.END_GENERAL_ICON_NORMAL, Icons.END_GENERAL_ICON_SMALL, Icons.END_GENERAL_ICON_TINY),
	TERMINATE_END(Icons.END_TERMINATE_ICON_LARGE, Icons.END_TERMINATE_ICON_NORMAL, Icons.END_TERMINATE_ICON_SMALL, Icons.END_TERMINATE_ICON_TINY),
	MESSAGE_END(Icons.MESSAGE_END_ICON_LARGE, Icons.MESSAGE_END_ICON_NORMAL, Icons.MESSAGE_END_ICON_SMALL, Icons.MESSAGE_END_ICON_TINY),
	ERROR_END(Icons.ERROR_END_ICON_LARGE, Icons.ERROR_END_ICON_NORMAL, Icons.ERROR_END_ICON_SMALL, Icons.ERROR_END_ICON_TINY),
	CANCEL_END(Icons.CANCEL_END_ICON_LARGE, Icons.CANCEL_END_ICON_NORMAL, Icons.CANCEL_END_ICON_SMALL, Icons.CANCEL_END_ICON_TINY),
	COMPENSATION_END(Icons.COMPENSATION_END_ICON_LARGE, Icons.COMPENSATION_END_ICON_NORMAL, Icons.COMPENSATION_END_ICON_SMALL, Icons.COMPENSATION_END_ICON_TINY),
	ESCALATION_END(Icons.ESCALATION_END_ICON_LARGE, Icons.ESCALATION_END_ICON_NORMAL, Icons.ESCALATION_END_ICON_SMALL, Icons.ESCALATION_END_ICON_TINY),
	SIGNAL_END(Icons.SIGNAL_END_ICON_LARGE, Icons.SIGNAL_END_ICON_NORMAL, Icons.SIGNAL_END_ICON_SMALL, Icons.SIGNAL_END_ICON_TINY),
	MULTIPLE_END(Icons.MULTIPLE_END_ICON_LARGE, Icons.MULTIPLE_END_ICON_NORMAL, Icons.MULTIPLE_END_ICON_SMALL, Icons.MULTIPLE_END_ICON_TINY);

	/**
	 * Held as given, in large-to-tiny order; getIcons returns this same array, so it is shared by
	 * every component of the kind.
	 */
	private final Icons[] icons;

	/**
	 * Each constant passes exactly four icons here, and the varargs array keeps their order.
	 */
	EndEventTypes(Icons... icons) {
		this.icons = icons;
	}

	/**
	 * @return the icons of the type, by size: large (48), normal (32), small (24) and tiny (16)
	 */
	@Override
	public Icons[] getIcons() {
		return icons;
	}
}
