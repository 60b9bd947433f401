package de.lanritro.x4frontend.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.webapp.configuration.editor.WebappConfigurationMultiPageEditor;
import de.lanritro.designer.webapp.grid.editor.WebappGridComponentMultiPageEditor;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.BeanXml.XmlException;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.test.WorkbenchPreferences;

/**
 * The visual XML editors' way from a repository file to their bean and back, for the web-app editors' files as the
 * sample repository holds them.
 */
class BeanXmlTest {

	/**
	 * This path is relative to the working directory, and each CSV row adds a file below it, such
	 * as "Components/Orders.grid".
	 */
	private static final String SHOP = "../stubs/server/sample/projects/Shop/";

	/**
	 * Reads the file through the editor's bean type and schema, as the editor does when it opens it. The editor is
	 * made without its constructor, which needs a running workbench.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static BeanXml<Object> xmlOf(Class<?> editor) throws Exception {
		// The serialization constructor allocates the editor class but runs only Object's
		// no-argument constructor, so every field of the editor keeps its default value. This
		// works only as long as getBeanType and getSchemaFileName do not rely on state that a
		// constructor would set.
		Object instance = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(editor, Object.class.getConstructor()).newInstance();
		// The methods are looked up on VisualXmlEditor, and invoke still dispatches to the
		// concrete editor's override. setAccessible lets invoke call them whatever their access
		// level is.
		Method beanType = VisualXmlEditor.class.getDeclaredMethod("getBeanType");
		Method schema = VisualXmlEditor.class.getDeclaredMethod("getSchemaFileName");
		beanType.setAccessible(true);
		schema.setAccessible(true);
		// The optional schema name becomes a classpath resource under /schemas/. If that resource
		// is missing, getResource returns null and Optional.map turns the result into an empty
		// Optional.
		return new BeanXml((Class<?>) beanType.invoke(instance),
				((Optional<String>) schema.invoke(instance)).map(name -> BeanXmlTest.class.getResource("/schemas/" + name)));
	}

	@ParameterizedTest
	@CsvSource({ "calendar.WebappCalendarComponentMultiPageEditor, Components/Orders.calendar",
			"configuration.WebappConfigurationMultiPageEditor, Configuration/Shop.wac",
			"detail.WebappDetailComponentMultiPageEditor, Components/Order.detail",
			"dpr.WebappDataProtectionStatementMultiPageEditor, Legal/DataProtection.dpr",
			"grid.WebappGridComponentMultiPageEditor, Components/Orders.grid",
			"imprint.WebappImprintMultiPageEditor, Legal/Imprint.imprint",
			"list.WebappListComponentMultiPageEditor, Components/Orders.list",
			"login.WebappLoginMultiPageEditor, Components/Login.login",
			"masterdetail.WebappMasterDetailComponentMultiPageEditor, Components/Orders.masterdetail",
			"theme.WebappThemeMultiPageEditor, Theme/Shop.theme", "wad.WebappMultiPageEditor, Shop.wad" })
	void eachWebAppEditorReadsItsFileAndSavesWhatKeepsToItsSchema(String editor, String file) throws Exception {
		// replaceFirst puts "editor" after the first segment, so
		// "grid.WebappGridComponentMultiPageEditor" becomes
		// "de.lanritro.designer.webapp.grid.editor.WebappGridComponentMultiPageEditor".
		BeanXml<Object> xml = xmlOf(Class.forName("de.lanritro.designer.webapp." + editor.replaceFirst("\\.", ".editor.")));

		Object bean = xml.read(Files.readString(Paths.get(SHOP + file)));

		// The check compares two writes, not the sample text itself, so the sample's own
		// formatting does not matter. It fails if writing and reading back loses or changes
		// anything the bean holds.
		assertEquals(xml.write(bean), xml.write(xml.read(xml.write(bean))));
	}

	@Test
	void aFileThatBreaksItsSchemaIsRefusedWithTheLineOfTheError() throws Exception {
		BeanXml<Object> xml = xmlOf(WebappConfigurationMultiPageEditor.class);

		XmlException error = assertThrows(XmlException.class, () -> xml.read("<configuration>\n<bogus/></configuration>"));

		assertTrue(error.getMessage().startsWith("Line 2: ") && error.getMessage().contains("bogus"), error.getMessage());
	}

	@Test
	void beansWithDefaultsGetTheNestedObjectsTheirPagesBind() throws Exception {
		// Reading an empty root element leaves the nested objects that the editor pages bind to
		// unset. withDefaults fills them in on the same instance.
		Configuration configuration = (Configuration) xmlOf(WebappConfigurationMultiPageEditor.class).read("<configuration/>");

		BeanXml.withDefaults(configuration);

		// getLogin() must already be non-null here, or this call would throw before the assertion
		// runs.
		assertNotNull(configuration.getLogin().getAuthorizationFlow());
		assertNotNull(configuration.getGeneral());
		assertNotNull(configuration.getNotifications());
	}

	@Test
	void anEditorWithoutVisualPagesSavesItsSourceAsItWasTyped() throws Exception {
		// start returns the data folder that backs the repository, and the saved file is later
		// read from it.
		Path data = StandInServer.start();
		WorkbenchPreferences.install();
		VisualXmlEditor<?> editor = new WebappGridComponentMultiPageEditor();
		// The site proxy answers null to every call. The xstore URI leads to
		// projects/Shop/Components/Orders.grid in the data folder.
		editor.init((IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditorSite.class }, (proxy, method, args) -> null),
				new RepositoryStoreEditorInput(RepositoryFileStore.forUri(URI.create("xstore:/Shop/Components/Orders.grid"))));
		// Setting the private document field stands in for text typed into the source page.
		Field document = VisualXmlEditor.class.getDeclaredField("document");
		document.setAccessible(true);
		// The tab and the trailing newline are there so that any reformatting during the save
		// would show up in the comparison.
		String typed = "<gridComponent>\n\t<column name=\"id\"/>\n</gridComponent>\n";
		((Document) document.get(editor)).set(typed);

		editor.doSave(new NullProgressMonitor());

		assertEquals(typed, Files.readString(data.resolve("projects/Shop/Components/Orders.grid")));
	}
}
