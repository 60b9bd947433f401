/*
 * Callback for changes in whether any breakpoint is selected.
 */
package de.lanritro.designer.platform.debug.breakpoints;

public interface BreakpointListener {
	
	public void onCheckedBreakpointChanged(boolean breakpointSelected);

}
