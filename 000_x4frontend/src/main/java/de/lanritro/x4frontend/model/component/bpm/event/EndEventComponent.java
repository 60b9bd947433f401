/*
 * A BPM end event whose kind comes from EndEventTypes and starts as NONE_END when none is given.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.TypedComponentModel;

/**
 * An end event of a BPM process, of one of the {@link EndEventTypes}.
 */
public class EndEventComponent extends TypedComponentModel<EndEventTypes> {

	public EndEventComponent() {
		this(EndEventTypes.NONE_END);
	}

	public EndEventComponent(EndEventTypes type) {
		super(EndEventTypes.class, type);
	}
}
