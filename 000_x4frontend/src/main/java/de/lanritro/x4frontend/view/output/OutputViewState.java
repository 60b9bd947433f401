/*
 * Abstract base for per-editor output state; clearState does nothing unless a subclass overrides
 * it.
 */
package de.lanritro.x4frontend.view.output;

/**
 * What an output view keeps of the outputs it showed, for the editors they came from; a subclass keeps its kind
 * of outputs and forgets them in {@link #clearState()}.
 */
public abstract class OutputViewState {

	protected OutputViewState() {
	}

	/**
	 * Forgets the outputs kept.
	 */
	public void clearState() {
	}
}
