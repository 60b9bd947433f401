package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * An intermediate event of a BPM process, of one of the {@link IntermediateEventTypes}.
 */
public class IntermediateEventComponent extends ComponentModel {

	public static final String PROP_TYPE = "type"; //$NON-NLS-1$

	private IntermediateEventTypes type;

	public IntermediateEventComponent() {
		this(IntermediateEventTypes.NONE_INTERMEDIATE);
	}

	public IntermediateEventComponent(IntermediateEventTypes type) {
		this.type = type;
	}

	public IntermediateEventTypes getType() {
		return type;
	}

	public void setType(IntermediateEventTypes type) {
		IntermediateEventTypes old = this.type;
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
