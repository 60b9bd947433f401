/*
 * Holds one shared flag saying whether any breakpoint is selected, and broadcasts each change of
 * it to registered listeners. The flag is stored before listeners are called, so a listener that
 * calls isSessionsSelected during its callback sees the new value.
 */
package de.lanritro.designer.platform.debug.breakpoints;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages the breakpoint selection and notifies all listeners about selected breakpoints.  
 */
public class BreakpointController {

	public static final BreakpointController INSTANCE = new BreakpointController();
	
	private boolean breakpointSelected = false;

	/**
	 * Kept in a hash set, so a listener added twice is registered once, and callbacks run in no
	 * fixed order.
	 */
	private final Set<BreakpointListener> listeners = new HashSet<>();
	
	public void addListener(BreakpointListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeListener(BreakpointListener listener) {
		this.listeners.remove(listener);
	}
	
	public void fireCheckedBreakpointsChanged(boolean sessionsSelected ) {
		this.breakpointSelected = sessionsSelected;
		this.listeners.forEach(l -> l.onCheckedBreakpointChanged(sessionsSelected));
	}
	
	public boolean  isSessionsSelected() {
		return this.breakpointSelected;
	}
}
