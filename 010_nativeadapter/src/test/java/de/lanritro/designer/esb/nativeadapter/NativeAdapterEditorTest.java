/*
 * Drives the native adapter editor on the Mailer project's Mailer.nad inside the display's data
 * binding realm. The editor is opened with a proxied site, its graphical page is initialized and
 * wired to it by reflection, and the page's controls are built in a plain shell. The test edits
 * the name, operations and parameters through widgets and table data, reading through refusedSave
 * the title of the message each incomplete save shows. At the end it saves and rereads the stored
 * file to check every change.
 */
package de.lanritro.designer.esb.nativeadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.VisualRefreshEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.adapters.beans.EnumProperty;
import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.adapters.beans.EnumPropertyValue;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.BeanXml;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.test.WorkbenchPreferences;

/**
 * The native adapter editor on the sample adapter project's definition: a save refuses what is incomplete, showing
 * why, and a complete definition is saved and read again as it was left.
 */
class NativeAdapterEditorTest {

	@Test
	void incompleteDefinitionIsRefusedAndCompleteOneSaved() throws Exception {
		// A Runnable cannot throw checked exceptions, so the failure is parked here and rethrown
		// once runWithDefault returns.
		Exception[] failure = new Exception[1];
		// in the display's data binding realm, as the workbench runs the editors
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				refuseAndSave();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	@SuppressWarnings("unchecked")
	private static void refuseAndSave() throws Exception {
		StandInServer.start();
		Project project = ProjectRepository.INSTANCE.getProjectByName("Mailer").orElseThrow();
		RepositoryFile file = new RepositoryFile(project, new RepositoryPath(project.getRepository(), project.getName(), false, "Mailer.nad"));
		NadMultiPageEditor editor = open(file);
		// The first registered visual editor is taken as the graphical page, and the cast fails if
		// another comes first.
		GraphicalNadEditor page = (GraphicalNadEditor) editor.registerVisualEditors().values().iterator().next();
		// The page gets the editor's own site and the BeanEditorInput held in VisualXmlEditor's
		// private beanInput field.
		page.init(editor.getEditorSite(), (BeanEditorInput<?>) field(editor, VisualXmlEditor.class, "beanInput"));
		Method setOwner = VisualBeanEditor.class.getDeclaredMethod("setOwner", VisualXmlEditor.class);
		setOwner.setAccessible(true);
		// setOwner is not public, so it is called reflectively to link the page to the editor.
		setOwner.invoke(page, editor);
		((List<Object>) field(editor, VisualXmlEditor.class, "visualEditors")).add(page);
		NativeAdapterDefinition bean = page.getBean();
		assertEquals("Mailer", bean.getName());
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		page.createPartControl(shell);
		assertTrue(page.isContentValid());

		// a required field left empty is refused: the definition keeps its name
		Text name = (Text) ((Composite) field(page, GraphicalNadEditor.class, "adapterGroup")).getChildren()[1];
		name.setText("");
		name.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Mailer", bean.getName());
		name.setText("Mail");
		name.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Mail", bean.getName());

		// an operation and a parameter added through their tables
		AbstractNatTable<?> operations = table(page, "operationsNatTable");
		// The stored file has one operation, as the check before the final save shows. Adding
		// makes two, and removing row 1 after a redraw must bring the list back to one.
		add(operations);
		removeAfterRedraw(operations, 1);
		assertEquals(1, bean.getOperations().size());
		add(operations);
		assertTrue(editor.isDirty());
		// A new, unfilled operation makes the save show a message titled Empty Operation.
		assertEquals("Empty Operation", refusedSave(editor, shell));
		// setDataValue takes column, then row; column 1 is the process path, as the saved file
		// confirms. A path to a missing process is refused as well.
		operations.dataProvider.setDataValue(0, 1, "receive");
		operations.dataProvider.setDataValue(1, 1, "Operations/missing.wrf");
		assertEquals("Removed processes", refusedSave(editor, shell));
		operations.dataProvider.setDataValue(1, 1, "Operations/receive.wrf");
		AbstractNatTable<?> parameters = table(page, "propertiesNatTable");
		add(parameters);
		// The same check applies to parameters: after adding and removing row 2, the count is back
		// to two.
		removeAfterRedraw(parameters, 2);
		assertEquals(2, bean.getProperties().size());
		add(parameters);
		assertEquals("Empty Parameter", refusedSave(editor, shell));
		parameters.dataProvider.setDataValue(0, 2, "mode");
		// Setting the type column to Combo turns the third property into an EnumProperty, which
		// the cast below relies on.
		parameters.dataProvider.setDataValue(2, 2, "Combo");
		EnumProperty mode = (EnumProperty) bean.getProperties().get(2);
		// A possible value with an empty second argument is refused as Empty Combo Values until
		// setValue fills it.
		mode.getPossibleValues().add(new EnumPropertyValue("Fast", ""));
		assertEquals("Empty Combo Values", refusedSave(editor, shell));
		mode.getPossibleValues().get(0).setValue("f");
		// Column 3 holds the default value. Slow is refused, while Fast, the first argument of the
		// only possible value, is accepted.
		parameters.dataProvider.setDataValue(3, 2, "Slow");
		assertEquals("Invalid Default Value", refusedSave(editor, shell));
		parameters.dataProvider.setDataValue(3, 2, "Fast");
		assertEquals(1, read(editor, file).getOperations().size(), "nothing was saved yet");

		NullProgressMonitor monitor = new NullProgressMonitor();
		// A save that goes through leaves the monitor uncancelled and the editor clean.
		editor.doSave(monitor);
		assertFalse(monitor.isCanceled());
		assertFalse(editor.isDirty());
		page.afterSave();
		// Rereading from the repository shows that each edit reached the stored file.
		NativeAdapterDefinition saved = read(editor, file);
		assertEquals("Operations/receive.wrf", saved.getOperations().get(1).getProcess());
		EnumProperty savedMode = (EnumProperty) saved.getProperties().get(2);
		assertEquals("mode", savedMode.getName());
		assertEquals("Mail", saved.getName());
		assertEquals("Fast", savedMode.getDefaultValue());
		assertEquals("f", savedMode.getPossibleValues().get(0).getValue());
		shell.dispose();
		page.dispose();
	}

	private static AbstractNatTable<?> table(GraphicalNadEditor page, String name) throws ReflectiveOperationException {
		return (AbstractNatTable<?>) field(page, GraphicalNadEditor.class, name);
	}

	/** Clicks the table's add button. */
	private static void add(AbstractNatTable<?> table) {
		((Composite) table.getChildren()[0]).getChildren()[0].notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the row, redraws the table as a scroll does, then clicks the remove button. */
	private static void removeAfterRedraw(AbstractNatTable<?> table, int row) {
		NatTable natTable = (NatTable) table.getChildren()[1];
		((DefaultGridLayer) natTable.getLayer()).getBodyLayer().getSelectionLayer().selectRow(0, row, false, false);
		// The visual refresh between selecting and clicking stands for the redraw a scroll causes,
		// and the removal must still take the selected row.
		natTable.getLayer().fireLayerEvent(new VisualRefreshEvent(natTable.getLayer()));
		((Composite) table.getChildren()[0]).getChildren()[1].notifyListeners(SWT.Selection, new Event());
	}

	/** Makes the editor on the file as the workbench does, without a workbench page to show it. */
	private static NadMultiPageEditor open(RepositoryFile file) throws Exception {
		WorkbenchPreferences.install();
		// The proxy answers equals by identity and hashCode with 0; every other site method
		// returns null.
		IEditorSite site = (IEditorSite) Proxy.newProxyInstance(NativeAdapterEditorTest.class.getClassLoader(), new Class<?>[] { IEditorSite.class },
				(proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null);
		NadMultiPageEditor editor = new NadMultiPageEditor();
		editor.init(site, new BeanEditorInput<>(null, file));
		return editor;
	}

	private static NativeAdapterDefinition read(NadMultiPageEditor editor, RepositoryFile file) throws Exception {
		// The schema, if the editor names one, is looked up under /schemas on the test classpath.
		// The file content is fetched again from the repository and decoded as UTF-8, so the
		// result reflects what was stored.
		return new BeanXml<>(editor.getBeanType(), editor.getSchemaFileName().map(name -> NativeAdapterEditorTest.class.getResource("/schemas/" + name)))
				.read(new String(ProjectRepository.INSTANCE.getFileContent(file.getPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Saves, which must be refused, closing the message shown over the page's shell.
	 *
	 * @return the message's title
	 */
	private static String refusedSave(NadMultiPageEditor editor, Shell page) {
		Display display = Display.getDefault();
		List<String> titles = new ArrayList<>();
		// Shells open before the save are recorded, so only newly shown message shells are closed,
		// never the page's shell.
		List<Shell> before = List.of(display.getShells());
		// The queued closing runs the next time the display reads its event queue. A message that
		// waits in its own event loop is therefore closed, and doSave can return.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (!before.contains(shell)) {
					titles.add(shell.getText());
					shell.close();
				}
			}
		});
		NullProgressMonitor monitor = new NullProgressMonitor();
		editor.doSave(monitor);
		// A refused save cancels the monitor and leaves the editor dirty.
		assertTrue(monitor.isCanceled());
		assertTrue(editor.isDirty());
		// With no message the result is an empty string, and several messages would be joined with
		// commas, so each single-title comparison fails.
		return String.join(", ", titles);
	}

	private static Object field(Object object, Class<?> declaringClass, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared by that exact class, which is why callers
		// pass VisualXmlEditor or GraphicalNadEditor instead of relying on the runtime class.
		Field field = declaringClass.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
