/*
 * Helpers for the case-editor tests. They start the server, load a private file of
 * Orders/Processes/Claim.bpm, and open one visual page of a multi-page editor in its own shell.
 * The page and the editor are initialised with a proxy site, share the editor's input, and are
 * linked through setOwner. Tests run the code inside inRealm, so that data binding has the display
 * realm. They then reach private widgets through field and press them with click.
 */
package de.lanritro.designer.bpm.casemanagement.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorSite;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.test.WorkbenchPreferences;

/**
 * Opens a visual page of a case file of the sample process Orders/Processes/Claim.bpm in a shell, joined to its
 * multi-page editor as the workbench would join them, with the stand-in server running.
 */
public final class EditorPages {

	/** The sample process whose private files the case editors open. */
	public static final String[] CLAIM = { "Processes", "Claim.bpm" };

	static {
		// Installing the preferences in the static initializer puts them in place before any
		// editor is made; a failure here becomes ExceptionInInitializerError, because a static
		// initializer cannot throw checked exceptions.
		try {
			WorkbenchPreferences.install();
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private EditorPages() {
	}

	/** A test's body, which may fail. */
	public interface Body {
		void run() throws Exception;
	}

	/**
	 * Runs the body in the display's data binding realm, as the workbench runs the editors.
	 */
	public static void inRealm(Body body) throws Exception {
		// The one-element array carries a checked exception out of the Runnable, which cannot
		// throw one itself, so it can be thrown again after the realm returns. Errors such as
		// failed assertions are not caught and pass straight through.
		Exception[] failure = new Exception[1];
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				body.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * @param fileName a private file of the sample process
	 * @return the page, shown in a new shell
	 */
	public static <T, P extends VisualBeanEditor<T>> P open(Supplier<VisualXmlEditor<T>> editorType, P page, String fileName) throws Exception {
		// For example, "Claim.casestates" gives Orders/Processes/Claim.bpm/Claim.casestates.
		RepositoryFile file = file(CLAIM[0], CLAIM[1], fileName);
		// The site compares by identity and hashes to 0, and every other call returns null, so it
		// gives the editors no services.
		IEditorSite site = (IEditorSite) Proxy.newProxyInstance(EditorPages.class.getClassLoader(), new Class<?>[] { IEditorSite.class },
				(proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null);
		VisualXmlEditor<T> editor = editorType.get();
		// The editor must be initialised first: the page then takes the editor's own beanInput,
		// read by reflection, so both work on the same input object before setOwner links them.
		editor.init(site, new BeanEditorInput<>(null, file));
		page.init(site, (BeanEditorInput<?>) field(editor, VisualXmlEditor.class, "beanInput"));
		Method setOwner = VisualBeanEditor.class.getDeclaredMethod("setOwner", VisualXmlEditor.class);
		setOwner.setAccessible(true);
		setOwner.invoke(page, editor);
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// With FillLayout the page fills the 1000 × 700 shell; the shell is opened before
		// returning, so tests work with visible widgets.
		shell.setSize(1000, 700);
		page.createPartControl(shell);
		shell.open();
		return page;
	}

	/**
	 * @return the file of the sample project Orders, with the stand-in server running
	 */
	public static RepositoryFile file(String... segments) throws Exception {
		// Only the first call starts the server; later calls return at once.
		StandInServer.start();
		Project orders = ProjectRepository.INSTANCE.getProjectByName("Orders").orElseThrow();
		return new RepositoryFile(orders, new RepositoryPath(orders.getRepository(), "Orders", false, segments));
	}

	/**
	 * Selects the widget as a click does: its selection listeners are told.
	 */
	public static void click(Widget widget) {
		// A blank Event is sent, so only the listeners run, and the widget's own state, such as a
		// button's checked state, is not changed.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * @return the value of a private field of the object, declared by its class
	 */
	public static Object field(Object object, String name) throws ReflectiveOperationException {
		// Only fields declared by the object's runtime class are found, not fields inherited from
		// a superclass.
		return field(object, object.getClass(), name);
	}

	/**
	 * Takes the declaring class explicitly for fields declared by a superclass, such as
	 * VisualXmlEditor's beanInput read for a subclass editor.
	 */
	private static Object field(Object object, Class<?> declaringClass, String name) throws ReflectiveOperationException {
		Field field = declaringClass.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
