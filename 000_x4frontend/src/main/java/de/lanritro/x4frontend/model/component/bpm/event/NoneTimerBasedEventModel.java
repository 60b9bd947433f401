/*
 * A timer event that keeps everything of TimerBasedEventModel but draws with the non-blocking
 * timer icons instead.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The non-interrupting intermediate timer event: when the time has come, a branch starts and the activity
 * it is attached to goes on.
 */
public class NoneTimerBasedEventModel extends TimerBasedEventModel {

	@Override
	public Icons[] getIcons() {
		return new Icons[] { Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_LARGE, Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_NORMAL, Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_SMALL, Icons.INTERMEDIATE_NONBLOCKING_TIMER_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		// Restated here although it matches the parent's list, so this class too belongs to the
		// BPM editor alone.
		return new ProcessType[] { ProcessType.BPM };
	}
}
