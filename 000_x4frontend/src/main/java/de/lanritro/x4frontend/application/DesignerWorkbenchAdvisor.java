/*
 * Configures the workbench once at start. Window state is neither saved nor restored between
 * sessions, and the IDE adapters are registered. Every new window opens in the BPM perspective
 * with the workspace root as its page input, using the designer's own window advisor.
 */
package de.lanritro.x4frontend.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the designer's windows in the BPM perspective.
 */
public class DesignerWorkbenchAdvisor extends WorkbenchAdvisor {

	/** The id of the BPM perspective, the one every window opens with. */
	public static final String BPM_PERSPECTIVE_ID = "de.lanritro.designer.bpm.perspective"; //$NON-NLS-1$

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// With save and restore off, each start builds the windows afresh instead of reopening the
		// last session's editors and layout.
		configurer.setSaveAndRestore(false);
		// Registers the IDE's adapters for workspace resources, which IDE views and editor inputs
		// rely on.
		IDE.registerAdapters();
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return BPM_PERSPECTIVE_ID;
	}

	@Override
	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new DesignerWorkbenchWindowAdvisor(configurer);
	}
}
