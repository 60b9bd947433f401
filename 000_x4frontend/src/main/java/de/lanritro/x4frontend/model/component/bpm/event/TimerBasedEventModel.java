/*
 * A stateless BPM timer event that reports only its icons and its editor, and serves as the parent
 * of the non-blocking timer.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The intermediate timer event of a BPM process: the flow waits until the time has come.
 */
public class TimerBasedEventModel extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built anew on each call, large to tiny; NoneTimerBasedEventModel replaces this list with
		// its own.
		return new Icons[] { Icons.INTERMEDIATE_TIMER_ICON_LARGE, Icons.INTERMEDIATE_TIMER_ICON_NORMAL, Icons.INTERMEDIATE_TIMER_ICON_SMALL, Icons.INTERMEDIATE_TIMER_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
