/*
 * Starts the StandInServer once, reads the sample adapter file from the project repository, and
 * shares that parsed document between both tests. The structure test builds a dataSource request
 * from the adapter's connectionUrl, sends it to LegacyService and unmarshals the reply with JAXB.
 * The execution test wraps statement XML together with a copy of the adapter in a Data document
 * and parses the reply. Every reply is decoded with the charset its response declares.
 */
package de.lanritro.designer.esb.dbstatement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.esb.dbstatement.model.database.Column;
import de.lanritro.designer.esb.dbstatement.model.database.DataSource;
import de.lanritro.designer.esb.dbstatement.model.database.Schema;
import de.lanritro.designer.esb.dbstatement.model.database.Table;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.util.Utils;

/**
 * The statement editor's jobs on the stand-in server: the structure of the database the sample JDBC adapter file
 * names (an H2 database in the server's memory), and statements run on it, sent as the editor sends them.
 */
class DatabaseExecutionTest {

	/**
	 * The parsed adapter file is set once in connect, before any test runs, and execute copies its
	 * root into every request.
	 */
	private static Document adapter;

	@BeforeAll
	static void connect() throws Exception {
		// The server must be running before the repository query can resolve the project path.
		StandInServer.start();
		// get() fails the setup if the path does not resolve to a file, so no test runs without
		// the adapter.
		try (InputStream in = new RepositoryInputStream(
				ProjectRepository.INSTANCE.queryProjectPath("Sales/Adapters/ShopDatabase.fa").map(ProjectPathQueryResult::toRepositoryFile).get())) {
			adapter = Utils.readXML(in);
		}
	}

	@Test
	void theStructureOfTheAdaptersDatabaseIsLoaded() throws Exception {
		Document request = DocumentHelper.createDocument(DocumentHelper.createElement("dataSource"));
		// The connection URL comes from the adapter's property element named connectionUrl, while
		// the data source name and jndiName are fixed.
		request.getRootElement().addAttribute("name", "DataSource").addAttribute("jndiName", "")
				.addAttribute("connectionUrl", adapter.selectSingleNode("//property[@name = 'connectionUrl']/@value").getStringValue());
		// The reply is read with the JAXB context of the database model's package, so its elements
		// must match DataSource's mapping.
		DataSource dataSource = JAXBContext.newInstance(DataSource.class.getPackage().getName(), DataSource.class.getClassLoader()).createUnmarshaller()
				.unmarshal(new DocumentSource(parse(LegacyService.INSTANCE.loadDatabaseStructure(request))), DataSource.class).getValue();

		// Only the PUBLIC schema is checked, and any other schema the database reports is ignored.
		Schema schema = dataSource.getChildren().stream().filter(s -> s.getName().equals("PUBLIC")).findFirst().get();
		// Tables and columns are compared as lists, so the reply must list them in exactly this
		// order.
		assertEquals(List.of("CUSTOMER", "ORDERS"), schema.getChildren().stream().map(Table::getName).collect(Collectors.toList()));
		Table orders = schema.getChildren().get(1);
		assertEquals("PUBLIC.ORDERS", orders.getQualifiedName());
		assertEquals(List.of("ID", "CUSTOMER_ID", "ITEM"), orders.getChildren().stream().map(Column::getName).collect(Collectors.toList()));
		Column customerId = orders.getChildren().get(1);
		// ORDERS.ID must be the primary key, while CUSTOMER_ID is a foreign key and not a key
		// column.
		assertTrue(orders.getChildren().get(0).isPrimaryKey() && customerId.isForeigenKey() && !customerId.isPrimaryKey());
		// A column's qualified name is table.column without the schema, while a table's is
		// schema.table, as the assertion above shows.
		assertEquals("ORDERS.CUSTOMER_ID", customerId.getQualifiedName());
		assertEquals("INTEGER", customerId.getType().getName());
	}

	@Test
	void anInsertAndASelectRunOnTheAdaptersDatabase() throws Exception {
		// The row's child names id and name match the parameter elements in the SQL, which is how
		// each value reaches its parameter.
		Document inserted = execute("<statements><namedpreparedstatement resulttag='ROW'>"
				+ "<sql>INSERT INTO PUBLIC.CUSTOMER (ID, NAME) VALUES (<id type='INTEGER'/>, <name type='VARCHAR'/>)</sql>"
				+ "<rowset><row><id>7</id><name>Bob</name></row></rowset></namedpreparedstatement></statements>");
		// The reply's root is Result, and the row under the resulttag name ROW carries UpdateCount
		// 1 for the one inserted customer.
		assertEquals("1", inserted.valueOf("/Result/ROW/UpdateCount"));

		StatementsRoot customers;
		try (InputStream in = new RepositoryInputStream(
				ProjectRepository.INSTANCE.queryProjectPath("Sales/Statements/Customers.stm").map(ProjectPathQueryResult::toRepositoryFile).get())) {
			// The customers file is read into the model and written back, so what is sent is the
			// model's own output rather than the stored text.
			customers = JAXBContext.newInstance(StatementsRoot.class.getPackage().getName(), StatementsRoot.class.getClassLoader()).createUnmarshaller()
					.unmarshal(new StreamSource(in), StatementsRoot.class).getValue();
		}
		DocumentResult statements = new DocumentResult();
		JAXBContext.newInstance(StatementsRoot.class.getPackage().getName(), StatementsRoot.class.getClassLoader()).createMarshaller().marshal(customers,
				statements);
		// Each result row of this statement comes back as a CUSTOMER element under the reply's
		// root.
		List<Element> rows = execute(statements.getDocument().asXML()).getRootElement().elements("CUSTOMER");
		// Bob, inserted earlier in this test, comes fourth, after the three stored customers.
		assertEquals(List.of("Ada", "Grace", "Alan", "Bob"), rows.stream().map(row -> row.elementText("NAME")).collect(Collectors.toList()));
		// Each row has one child per selected column, in column order.
		assertEquals(List.of("ID", "NAME", "CITY"), rows.get(0).elements().stream().map(Element::getName).collect(Collectors.toList()));
		assertFalse(rows.get(3).elementText("ID").isEmpty());
	}

	/** Sends the statements with the adapter document, in the form the editor's Execute button sends. */
	private static Document execute(String statements) throws Exception {
		// The request root Data holds a copy of the statements root followed by a copy of the
		// adapter root. Copies are used because a dom4j element cannot be added to a second
		// parent.
		Document data = DocumentHelper.createDocument(DocumentHelper.createElement("Data"));
		data.getRootElement().add(Utils.readXML(new ByteArrayInputStream(statements.getBytes("UTF-8"))).getRootElement().createCopy());
		data.getRootElement().add(adapter.getRootElement().createCopy());
		return parse(LegacyService.INSTANCE.executeSql(data));
	}

	private static Document parse(ServiceResponse response) throws Exception {
		// The body is decoded with the charset named in the response's content type before it is
		// parsed.
		return DocumentHelper.parseText(new String(response.getContent(), response.getContentType().getCharset()));
	}
}
