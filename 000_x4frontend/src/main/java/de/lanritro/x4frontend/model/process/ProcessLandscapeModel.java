/*
 * Makes a workflow process diagram report the landscape process type; the icon size, zoom and
 * children come from WorkflowProcessModel.
 */
package de.lanritro.x4frontend.model.process;

import de.lanritro.x4frontend.model.component.ProcessType;

/**
 * A process landscape (.pld): the processes of a project, drawn as elements joined by block arrows.
 */
public class ProcessLandscapeModel extends WorkflowProcessModel {

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.LANDSCAPE };
	}
}
