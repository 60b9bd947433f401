/*
 * The two activity kinds, each holding the four icons it is drawn with, which
 * TypedComponentModel.getIcons hands on for an activity.
 */
package de.lanritro.x4frontend.model.component.bpm.activity;

import de.lanritro.x4frontend.model.component.TypedComponentModel;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The kinds of BPM activity.
 */
public enum ActivityType implements TypedComponentModel.ComponentType {
	/** A task. */
	NONE(Icons.SUB_ICON_LARGE, Icons.SUB_ICON_NORMAL, Icons.SUB_ICON_SMALL, Icons.SUB_ICON_TINY),
	/** A collapsed sub-process: it calls a nested or private process. */
	SUBPROCESS(Icons.SUBPROCESS_ICON_BPM_LARGE, Icons.SUBPROCESS_ICON_BPM_NORMAL, Icons.SUBPROCESS_ICON_BPM_SMALL, Icons.SUBPROCESS_ICON_BPM_TINY);

	private final Icons[] icons;

	/**
	 * The varargs keep the icons in the order given, so each constant must list them from large to
	 * tiny.
	 */
	ActivityType(Icons... icons) {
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
