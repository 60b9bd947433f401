/*
 * Holds the bundle's single running instance in a static field, set in start and cleared in stop,
 * so that getDefault hands every part the same object. Start registers a URL stream handler for
 * the repository protocol and, when the server connection succeeds, reloads the project
 * repository. A failed reload is logged rather than thrown, so the bundle still starts. The
 * window, shell and page helpers fall back in steps: the active window, then the first window,
 * then null. Fonts are cached by name, height and style and are all disposed together on stop.
 */
package de.lanritro.x4frontend;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryUrlHandler;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * The activator of the designer bundle and the parts' entry point to the workbench: logging, the active window and
 * shell, the display, help, preferences, fonts, and opening editors and views.
 */
public class FrontEnd extends AbstractUIPlugin {

	/** The symbolic name of the designer bundle. */
	public static final String PLUGIN_ID = "de.lanritro.designer"; //$NON-NLS-1$

	/** The folder for temporary copies of repository files. */
	public static final File TMP_FOLDER = new File(System.getProperty("java.io.tmpdir"), "x4frontend"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Null before start and after stop; getDefault returns it as it stands, so callers outside
	 * that span get null.
	 */
	private static FrontEnd plugin;

	/** Fonts made by {@link #initFont(String, int, int)}, disposed when the bundle stops. */
	private final Map<String, Font> fonts = new HashMap<>();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set before the server work below, so code running during it already reaches the instance
		// through getDefault.
		plugin = this;
		// Offers the handler as an OSGi URL stream handler service for the single protocol
		// RepositoryUrlHandler.PROTOCOL, whose property value must be a String array. The
		// registration is not kept, so it ends with the bundle's context.
		context.registerService(URLStreamHandlerService.class, new RepositoryUrlHandler(),
				new Hashtable<>(Map.of(URLConstants.URL_HANDLER_PROTOCOL, new String[] { RepositoryUrlHandler.PROTOCOL })));
		// Reloads only when connect reports success; without a connection the repository stays
		// unloaded and the bundle still starts.
		if (ServerConnection.connect()) {
			try {
				ProjectRepository.INSTANCE.reload();
			} catch (ServiceException e) {
				logException(e);
			}
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Fonts are operating-system resources that garbage collection does not free. Each cached
		// font is disposed here and the map is cleared, so initFont after a restart builds new
		// ones.
		fonts.values().forEach(Font::dispose);
		fonts.clear();
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static FrontEnd getDefault() {
		return plugin;
	}

	/**
	 * Writes an exception to the error log.
	 */
	public void logException(Throwable e) {
		// String.valueOf turns a null message into the text null, so exceptions without a message
		// still log; the throwable goes with the status for its stack trace.
		getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}

	/**
	 * @return an OK status with the given message
	 */
	public IStatus getOkStatus(String message) {
		return new Status(IStatus.OK, PLUGIN_ID, message);
	}

	/**
	 * @return the active workbench window, or the first one when none is active (outside the UI thread), or null
	 *         when the workbench isn't running
	 */
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow is null off the UI thread or when no window has focus. In that
		// case the first window stands in, and null remains only when there are no windows at all.
		if (window == null && workbench.getWorkbenchWindowCount() > 0) {
			window = workbench.getWorkbenchWindows()[0];
		}
		return window;
	}

	/**
	 * @return the shell of the active workbench window, or null
	 */
	public Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	/**
	 * @return the workbench's display, or the default display when the workbench isn't running
	 */
	public Display getDisplay() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
	}

	/**
	 * @return the workbench's help system
	 */
	public IWorkbenchHelpSystem getHelpSystem() {
		return PlatformUI.getWorkbench().getHelpSystem();
	}

	/**
	 * @return the font of the given name, height and style; made once and kept until the bundle stops
	 */
	public Font initFont(String name, int height, int style) {
		// The key joins the three values with bars, e.g. Arial, 10, SWT.BOLD (1) gives Arial|10|1.
		// A font is built on the display only for a new key, so later calls return the same
		// instance, which callers must not dispose.
		return fonts.computeIfAbsent(name + '|' + height + '|' + style, key -> new Font(getDisplay(), name, height, style));
	}

	/**
	 * Opens an editor on the input in the active page.
	 *
	 * @return the editor, or null when it could not be opened (the cause is logged)
	 */
	public IEditorPart openEditor(IEditorInput input, String editorId) {
		try {
			// Only PartInitException is turned into a logged null; any other failure reaches the
			// caller.
			return getActivePage().openEditor(input, editorId);
		} catch (PartInitException e) {
			logException(e);
			return null;
		}
	}

	/**
	 * Shows a view in the active page.
	 *
	 * @param viewName the view's name for the log when it can't be shown
	 * @return the view, or null when it could not be shown (the cause is logged)
	 */
	public IViewPart showView(String viewId, String viewName) {
		try {
			return getActivePage().showView(viewId);
		} catch (PartInitException e) {
			// Binds the view's name into the localized message and attaches the exception for its
			// trace.
			getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, NLS.bind(Messages.FrontEnd_viewNotShown, viewName), e));
			return null;
		}
	}

	/**
	 * @return whether the designer is connected to the X4 server
	 */
	public boolean isConnected() {
		return ServerConnection.isConnected();
	}

	private IWorkbenchPage getActivePage() {
		// Uses getActiveWorkbenchWindow and so inherits its first-window fallback. The workbench
		// must be running and have a window, because the result is dereferenced without a check.
		return getActiveWorkbenchWindow().getActivePage();
	}
}
