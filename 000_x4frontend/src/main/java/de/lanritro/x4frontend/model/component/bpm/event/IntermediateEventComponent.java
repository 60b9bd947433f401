/*
 * A BPM intermediate event whose kind comes from IntermediateEventTypes. The no-argument
 * constructor picks NONE_INTERMEDIATE, and the kind can be swapped later by constant or by name.
 */
package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.TypedComponentModel;

/**
 * An intermediate event of a BPM process, of one of the {@link IntermediateEventTypes}.
 */
public class IntermediateEventComponent extends TypedComponentModel<IntermediateEventTypes> {

	public IntermediateEventComponent() {
		this(IntermediateEventTypes.NONE_INTERMEDIATE);
	}

	public IntermediateEventComponent(IntermediateEventTypes type) {
		super(IntermediateEventTypes.class, type);
	}
}
