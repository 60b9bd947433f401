package de.lanritro.x4frontend.model.component.bpm.activity;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * An activity of a BPM process: a task ({@link ActivityType#NONE}) or a collapsed sub-process
 * ({@link ActivityType#SUBPROCESS}), which calls the process file in {@link #PROP_PROCESS_PATH}.
 */
public class Activity extends ComponentModel {

	public static final String PROP_TYPE = "type"; //$NON-NLS-1$

	private ActivityType type;

	public Activity() {
		this(ActivityType.NONE);
	}

	public Activity(ActivityType type) {
		this.type = type;
	}

	public ActivityType getType() {
		return type;
	}

	public void setType(ActivityType type) {
		ActivityType old = this.type;
		this.type = type;
		firePropertyChange(PROP_TYPE, old, type);
	}

	/**
	 * @return the icons of its type
	 */
	@Override
	public Icons[] getIcons() {
		return type.getIcons();
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
