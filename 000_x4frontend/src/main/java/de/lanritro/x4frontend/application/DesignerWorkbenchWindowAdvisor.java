/*
 * Gives each window the designer's menu advisor. Before the window opens, it sets an initial size
 * of 1280 by 800, shows the cool bar, perspective bar and status line, and sets the localized
 * title.
 */
package de.lanritro.x4frontend.application;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import de.lanritro.x4frontend.Messages;

/**
 * Sets up the designer's window: its title, size, tool bar, perspective bar and status line.
 */
public class DesignerWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public DesignerWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new DesignerActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// This is only the size a window opens with; because window state is not saved, every
		// start opens at this size again.
		configurer.setInitialSize(new Point(1280, 800));
		configurer.setShowCoolBar(true);
		configurer.setShowPerspectiveBar(true);
		configurer.setShowStatusLine(true);
		configurer.setTitle(Messages.Application_title);
	}
}
