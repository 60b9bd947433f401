/*
 * A BPM activity whose kind comes from ActivityType. Built without a kind, it starts as NONE, and
 * its kind can be changed later through the inherited setters.
 */
package de.lanritro.x4frontend.model.component.bpm.activity;

import de.lanritro.x4frontend.model.component.TypedComponentModel;

/**
 * An activity of a BPM process: a task ({@link ActivityType#NONE}) or a collapsed sub-process
 * ({@link ActivityType#SUBPROCESS}), which calls the process file in {@link #PROP_PROCESS_PATH}.
 */
public class Activity extends TypedComponentModel<ActivityType> {

	public Activity() {
		this(ActivityType.NONE);
	}

	public Activity(ActivityType type) {
		super(ActivityType.class, type);
	}
}
