/*
 * Tells the inherited pack-as-nested-process action, through its isBpmEditor hook returning true,
 * that it runs inside the BPM editor; all other behaviour comes from PackAsNestedProcessAction.
 */
package de.lanritro.designer.bpm.bpm.action;

import de.lanritro.x4frontend.action.processdesigner.PackAsNestedProcessAction;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

public class BpmPackAsNestedProcessAction extends PackAsNestedProcessAction{

	public BpmPackAsNestedProcessAction(ProcessDesignerEditor part) {
		super(part);
	}

	@Override protected boolean isBpmEditor() {
		return true;
	}
	
}
