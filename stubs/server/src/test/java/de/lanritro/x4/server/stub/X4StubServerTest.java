package de.lanritro.x4.server.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class X4StubServerTest {

	@TempDir
	Path data;

	private X4StubServer server;
	private final HttpClient client = HttpClient.newHttpClient();

	@BeforeEach
	void start() throws Exception {
		server = X4StubServer.start(0, data, Paths.get("sample"));
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private HttpResponse<String> send(String method, String path, String body) throws IOException, InterruptedException {
		return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getPort() + "/x4/" + path))
				.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)).build(), BodyHandlers.ofString());
	}

	@Test
	void writtenFilesAreListedReadBackAndKeptInTheDataFolder() throws Exception {
		assertTrue(send("GET", "projects", null).body().contains("<segment>order.xml</segment>"));

		assertEquals(204, send("PUT", "files/Demo/Processes/Main.wrf", "<process/>").statusCode());
		assertEquals(204, send("PUT", "files/Demo/Processes/Main.wrf/Sub.wrf", "<sub/>").statusCode());

		String projects = send("GET", "projects", null).body();
		assertTrue(projects.contains("<segment>Processes</segment><segment>Main.wrf</segment><segment>Sub.wrf</segment>"), projects);
		assertEquals("<sub/>", send("GET", "files/Demo/Processes/Main.wrf/Sub.wrf", null).body());
		assertEquals("<sub/>", Files.readString(data.resolve("projects/Demo/Processes/Main.wrf.private/Sub.wrf")));

		assertEquals(204, send("POST", "rename/Demo/Processes/Main.wrf?to=Renamed.wrf", null).statusCode());
		assertEquals("<sub/>", send("GET", "files/Demo/Processes/Renamed.wrf/Sub.wrf", null).body());
		assertEquals(204, send("DELETE", "files/Demo/Processes/Renamed.wrf", null).statusCode());
		assertFalse(send("GET", "projects", null).body().contains("Renamed.wrf"));
		assertEquals(404, send("GET", "files/Demo/Processes/Renamed.wrf/Sub.wrf", null).statusCode());
		assertEquals(400, send("GET", "files/Demo/../secret", null).statusCode());
	}

	@Test
	void createdProjectsGetADescriptorAndRefuseTwins() throws Exception {
		String created = send("POST", "projects", "<project name=\"Flows\" projectType=\"BPM\"/>").body();
		assertTrue(created.contains("name=\"Flows\"") && created.contains("projectType=\"BPM\"") && created.contains("repository=\"admin\""), created);
		assertTrue(Files.isRegularFile(data.resolve("projects/Flows/.project.xml")));
		assertEquals(409, send("POST", "projects", "<project name=\"Flows\" projectType=\"BPM\"/>").statusCode());
	}

	@Test
	void statementsRunOnTheConnectionUrlOfTheRequest() throws Exception {
		String adapter = "<adapter code=\"de.lanritro.integration.adapter.jdbc.DB\"><property name=\"connectionUrl\" value=\"jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1\"/></adapter>";
		String statements = "<statements><statement resulttag=\"ROW\"><sql>CREATE TABLE ORDERS(ID INT PRIMARY KEY, NAME VARCHAR(20))</sql></statement>"
				+ "<preparedstatement><sql>INSERT INTO ORDERS VALUES(?, ?)</sql><columns><column index=\"1\" name=\"ID\" type=\"INTEGER\"/>"
				+ "<column index=\"2\" name=\"NAME\" type=\"VARCHAR\"/></columns><rowset><row><ID>1</ID><NAME>Pencil</NAME></row>"
				+ "<row><ID>2</ID><NAME>Notebook</NAME></row></rowset></preparedstatement>"
				+ "<namedpreparedstatement resulttag=\"ORDER\"><sql>SELECT NAME FROM ORDERS WHERE ID &gt;= :ID ORDER BY ID</sql>"
				+ "<rowset><row><ID>1</ID></row></rowset></namedpreparedstatement></statements>";

		String result = send("POST", "sql/execute", "<Data>" + statements + adapter + "</Data>").body();

		assertTrue(result.contains("<ORDER><NAME>Pencil</NAME></ORDER><ORDER><NAME>Notebook</NAME></ORDER>"), result);
		assertTrue(result.contains("<Row><UpdateCount>1</UpdateCount></Row>"), result);

		String structure = send("POST", "sql/structure",
				"<dataSource name=\"DataSource\" jndiName=\"\" connectionUrl=\"jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1\"/>").body();
		assertTrue(structure.contains("<table name=\"ORDERS\"><column name=\"ID\"><type>4</type><position>1</position>"), structure);
		assertTrue(structure.contains("<primaryKeyColumn>ID</primaryKeyColumn>"), structure);
	}

	@Test
	void transformationsRunOnRepositoryFiles() throws Exception {
		send("PUT", "files/Demo/Transformations/names.xsl", "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:value-of select=\"string-join(//item, ',')\"/></xsl:template></xsl:stylesheet>");

		HttpResponse<String> result = send("POST", "xslt?xslt=Demo/Transformations/names.xsl&input=Demo/Data/order.xml", null);

		assertEquals("Pencil,Notebook", result.body());
		assertTrue(result.headers().firstValue("Content-Type").orElse("").startsWith("text/plain"));
	}

	@Test
	void appsAreKeptAndBuiltFromTheirProjects() throws Exception {
		assertEquals(204, send("PUT", "x4apps", "<x4App name=\"DemoApp\" version=\"1.1.0\"><projectDependency>Demo</projectDependency></x4App>").statusCode());
		assertTrue(send("GET", "x4apps", null).body().contains("version=\"1.1.0\""));
		assertTrue(send("POST", "x4apps/build?name=DemoApp", null).body().contains("DemoApp-1.1.0.zip"));
		assertTrue(Files.size(data.resolve("builds/DemoApp-1.1.0.zip")) > 0);
		assertEquals(204, send("DELETE", "x4apps?name=DemoApp", null).statusCode());
		assertEquals(404, send("DELETE", "x4apps?name=DemoApp", null).statusCode());
		assertTrue(send("GET", "license?adapter=any", null).body().contains("licensed=\"false\""));
	}
}
