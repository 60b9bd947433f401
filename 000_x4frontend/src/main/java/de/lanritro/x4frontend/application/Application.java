/*
 * Start creates the display and runs the workbench with the designer's advisor until it closes. A
 * restart request becomes EXIT_RESTART, and the display is always disposed in the finally block.
 * Stop closes a running workbench from another thread by moving the close onto the display's
 * thread.
 */
package de.lanritro.x4frontend.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The designer application, registered as de.lanritro.designer.application: runs the workbench.
 */
public class Application implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// JAXB's ContextFinder and Eclipse Collections (NatTable) find their implementations through the context
		// class loader: the designer bundle's loader sees them.
		Thread.currentThread().setContextClassLoader(Application.class.getClassLoader());
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new DesignerWorkbenchAdvisor());
			return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		// syncExec runs the close on the UI thread and waits for it; the disposed check covers a
		// display torn down before the runnable runs.
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}
}
