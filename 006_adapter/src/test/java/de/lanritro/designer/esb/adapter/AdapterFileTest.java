package de.lanritro.designer.esb.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterProperty;
import de.lanritro.x4.server.shared.xml.XmlTools;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.definition.AdapterDefinitionsJaxbModel;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.test.ExtensionRegistry;
import de.lanritro.x4frontend.test.StandInServer;

/**
 * An adapter file read and written as the adapter editor reads and saves it, and the server's definitions of the
 * adapters.
 */
class AdapterFileTest {

	/**
	 * The JDBC adapter's id: it is the name in the sample file and also the key for repository
	 * lookups.
	 */
	private static final String JDBC = "de.lanritro.integration.adapter.jdbc.DB";

	@Test
	void anAdapterFileIsReadAndWrittenBack() throws Exception {
		AdapterDefinition file;
		// A relative path into the sample project, unmarshalled by the same model the editor uses.
		try (InputStream in = Files.newInputStream(Paths.get("../stubs/server/sample/projects/Sales/Adapters/ShopDatabase.fa"))) {
			file = AdapterDefinitionsJaxbModel.INSTANCE.unmarshal(in).get();
		}
		assertEquals(JDBC, file.getName());
		assertEquals(List.of("connectionUrl", "maxConnections", "isolationLevel"), names(file));
		// Property values are held as text, so the second property's value is the string 10.
		assertEquals("10", file.getProperties().get(1).getValue());

		// Changing a value, adding a comment, then marshalling and pretty printing into memory
		// works like a save. Reading the bytes back shows both changes survive and the untouched
		// first property keeps its value.
		file.getProperties().get(1).setValue("20");
		file.getProperties().get(1).setComment("more users");
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		new XmlTools().prettyPrint(AdapterDefinitionsJaxbModel.INSTANCE.marshal(file).get().asXML(), saved);

		AdapterDefinition again = AdapterDefinitionsJaxbModel.INSTANCE.unmarshal(new ByteArrayInputStream(saved.toByteArray())).get();
		assertEquals(JDBC, again.getName());
		assertEquals(names(file), names(again));
		assertEquals(List.of("20", "more users"), List.of(again.getProperties().get(1).getValue(), again.getProperties().get(1).getComment()));
		assertEquals(file.getProperties().get(0).getValue(), again.getProperties().get(0).getValue());
	}

	@Test
	void theServerDefinesTheJdbcAdapterWithoutLicensingIt() throws Exception {
		StandInServer.start();
		AdapterRepository.INSTANCE.reload();
		AdapterDefinition jdbc = AdapterRepository.INSTANCE.getAdapterById(JDBC).get();

		assertEquals("JDBC Database", jdbc.getiXname());
		AdapterProperty isolation = jdbc.getProperties().stream().filter(p -> p.getName().equals("isolationLevel")).findFirst().get();
		// The allowed value is read at index 3, so the order of the server's list matters here.
		assertEquals(List.of("array", "READ_COMMITTED", "Serializable"),
				List.of(isolation.getDataType(), isolation.getDefaultValue(), isolation.getAllowedValues().get(3).getName()));
		assertFalse(AdapterRepository.INSTANCE.isLicensed(jdbc));
		assertFalse(AdapterRepository.INSTANCE.getAdapterById("no.such.Adapter").isPresent());
	}

	/**
	 * The editor, opened on the file as the navigator opens it, edits a deep clone of the server's definition that
	 * holds the file's values: the clone needs the JVM options that designer.sh gives.
	 */
	@Test
	void theEditorEditsACloneOfTheServersDefinitionWithTheFilesValues() throws Exception {
		StandInServer.start();
		AdapterRepository.INSTANCE.reload();
		// the repository's file system, as plugin.xml registers it
		ExtensionRegistry.contribute("adapter-editor-test", "<extension-point id=\"org.eclipse.core.filesystem.filesystems\" name=\"f\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<extension point=\"org.eclipse.core.filesystem.filesystems\"><filesystem scheme=\"xstore\">" //$NON-NLS-1$
				+ "<run class=\"de.lanritro.x4frontend.server.fs.RepositoryFileSystem\"/></filesystem></extension>"); //$NON-NLS-1$
		// A proxy that answers every call with null stands in for the editor site; init only needs
		// a site object to hold.
		IEditorSite site = (IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditorSite.class }, (proxy, method, args) -> null);
		AdapterEditor editor = new AdapterEditor();

		// The input wraps the repository store for the xstore URI, which resolves only because the
		// file system was registered above.
		editor.init(site, new RepositoryStoreEditorInput(RepositoryFileStore.forUri(URI.create("xstore:/Sales/Adapters/ShopDatabase.fa"))));

		// The editor keeps its model in a private field, so it is read by reflection.
		Field model = AdapterEditor.class.getDeclaredField("model");
		model.setAccessible(true);
		AdapterDefinition edited = (AdapterDefinition) model.get(editor);
		// The edited model is a different object from the repository's definition. It still
		// carries the server's display name and the file's maxConnections value.
		assertNotSame(AdapterRepository.INSTANCE.getAdapterById(JDBC).get(), edited);
		assertEquals("JDBC Database", edited.getiXname());
		assertEquals("10", edited.getProperties().stream().filter(p -> p.getName().equals("maxConnections")).findFirst().get().getValue());
	}

	private static List<String> names(AdapterDefinition definition) {
		return definition.getProperties().stream().map(AdapterProperty::getName).collect(Collectors.toList());
	}
}
