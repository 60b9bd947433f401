/*
 * A BPM start event whose kind comes from StartEventTypes, NONE_START unless another kind is
 * passed in or set later.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.TypedComponentModel;

/**
 * A start event of a BPM process, of one of the {@link StartEventTypes}.
 */
public class StartEventComponent extends TypedComponentModel<StartEventTypes> {

	public StartEventComponent() {
		this(StartEventTypes.NONE_START);
	}

	public StartEventComponent(StartEventTypes type) {
		super(StartEventTypes.class, type);
	}
}
