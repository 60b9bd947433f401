package de.lanritro.x4frontend.model.component.bpm.event;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * An end event of a BPM process, of one of the {@link EndEventTypes}.
 */
public class EndEventComponent extends ComponentModel {

	public static final String PROP_TYPE = "type"; //$NON-NLS-1$

	private EndEventTypes type;

	public EndEventComponent() {
		this(EndEventTypes.NONE_END);
	}

	public EndEventComponent(EndEventTypes type) {
		this.type = type;
	}

	public EndEventTypes getType() {
		return type;
	}

	public void setType(EndEventTypes type) {
		EndEventTypes old = this.type;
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
