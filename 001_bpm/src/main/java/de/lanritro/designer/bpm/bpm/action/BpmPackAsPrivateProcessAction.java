/*
 * Tells the inherited pack-as-private-process action, through its isBpmEditor hook returning true,
 * that it runs inside the BPM editor; all other behaviour comes from PackAsPrivateProcessAction.
 */
package de.lanritro.designer.bpm.bpm.action;

import de.lanritro.x4frontend.action.processdesigner.PackAsPrivateProcessAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

public class BpmPackAsPrivateProcessAction extends PackAsPrivateProcessAction{

	public BpmPackAsPrivateProcessAction(ProcessDesignerEditor part) {
		super(part);
	}

	@Override protected boolean isBpmEditor() {
		return true;
	}
	
}
