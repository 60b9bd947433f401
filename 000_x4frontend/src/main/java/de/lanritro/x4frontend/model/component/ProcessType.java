/*
 * Editors a component can appear in, as components report through getProcessTypes.
 */
package de.lanritro.x4frontend.model.component;

/**
 * The kinds of process a component can be placed in: its editors.
 */
public enum ProcessType {
	BPM, WRF, LANDSCAPE
}
