/*
 * A BPM-only component with no state of its own, known to the designer only by its fixed icons and
 * its editor.
 */
package de.lanritro.x4frontend.model.component.bpm.artefact;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A text note on a BPM diagram (its name is the text), joined to what it explains by an association.
 */
public class Annotation extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built anew on each call, ordered from large to tiny.
		return new Icons[] { Icons.SHAPE_ANNOTATION_LARGE, Icons.SHAPE_ANNOTATION_NORMAL, Icons.SHAPE_ANNOTATION_SMALL, Icons.SHAPE_ANNOTATION_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.BPM };
	}
}
