package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A start event of a BPM process, of one of the {@link StartEventTypes}.
 */
public class StartEventComponent extends ComponentModel {

	public static final String PROP_TYPE = "type"; //$NON-NLS-1$

	private StartEventTypes type;

	public StartEventComponent() {
		this(StartEventTypes.NONE_START);
	}

	public StartEventComponent(StartEventTypes type) {
		this.type = type;
	}

	public StartEventTypes getType() {
		return type;
	}

	public void setType(StartEventTypes type) {
		StartEventTypes old = this.type;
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
