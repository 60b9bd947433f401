/*
 * Adapts the inherited pack-as-private-process action, which WrfEditor registers, by fixing its
 * BPM-editor flag to false.
 */
package de.lanritro.designer.esb.wrf.action;

import de.lanritro.x4frontend.action.processdesigner.PackAsPrivateProcessAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

public class WrfPackAsPrivateProcessAction extends PackAsPrivateProcessAction {
	public WrfPackAsPrivateProcessAction(ProcessDesignerEditor part) {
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
