/*
 * Adapts the inherited pack-as-nested-process action, which WrfEditor registers, by fixing its
 * BPM-editor flag to false.
 */
package de.lanritro.designer.esb.wrf.action;

import de.lanritro.x4frontend.action.processdesigner.PackAsNestedProcessAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

public class WrfPackAsNestedProcessAction extends PackAsNestedProcessAction {
	public WrfPackAsNestedProcessAction(ProcessDesignerEditor part) {
		super(part);
	}

	/**
	 * Always false; how the flag changes packing is decided by the superclass.
	 */
	@Override
	protected boolean  isBpmEditor() {
		return false;
	}

}
