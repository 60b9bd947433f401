/*
 * Round-trips statement files through JAXB and checks the SQL each statement holds. Each test
 * reads XML into a StatementsRoot with read, inspects or changes the model, writes it with write,
 * and often reads it again, comparing lists built by the sql helper. One test builds an INSERT in
 * code and one serializes value clauses directly. The last test runs Statement.xsl to make a
 * mapping stylesheet and applies that mapping to an order document.
 */
package de.lanritro.designer.esb.dbstatement.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.JDBCType;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.lanritro.designer.esb.dbstatement.model.sql.ISerializableSQL;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Set;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Values;
import de.lanritro.designer.esb.dbstatement.model.sql.values.NamedParameter;
import de.lanritro.designer.esb.dbstatement.model.sql.values.SqlString;
import de.lanritro.designer.esb.dbstatement.model.statements.Mode;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedParameterColumn;
import de.lanritro.designer.esb.dbstatement.model.statements.NamedPreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.Statement;
import de.lanritro.designer.esb.dbstatement.model.statements.StatementsRoot;
import de.lanritro.designer.esb.dbstatement.ui.operation.DeleteNodeOperation;
import de.lanritro.designer.esb.dbstatement.ui.supplier.InsertStatementSupplier;

/**
 * The statement file's model: SQL read into clauses and written back as SQL, and the mapping made from a statement
 * file.
 */
class StatementModelTest {

	/**
	 * Three statements cover the element kinds: a named prepared SELECT with an INTEGER parameter
	 * and one row whose id names an XPath in valueOf, a batch INSERT with a VARCHAR IN parameter,
	 * and a plain statement holding an UPDATE and a DELETE. Attributes use single quotes here, but
	 * the model writes them back in double quotes.
	 */
	private static final String FILE = "<statements adapterPath='xstore:/Sales/Adapters/ShopDatabase.fa'>"
			+ "<namedpreparedstatement resulttag='ROW'><sql>SELECT CUSTOMER.ID, CUSTOMER.NAME FROM PUBLIC.CUSTOMER WHERE CUSTOMER.ID = <id type='INTEGER'/></sql>"
			+ "<rowset><row><id valueOf='/order/customer/@id'>1</id></row></rowset></namedpreparedstatement>"
			+ "<namedpreparedstatementbatch resulttag='ROW'><sql>INSERT INTO PUBLIC.CUSTOMER (ID, NAME) VALUES (4, <name type='VARCHAR' mode='IN'/>)</sql></namedpreparedstatementbatch>"
			+ "<statement><sql>UPDATE PUBLIC.CUSTOMER SET NAME='Bob', CITY=2 WHERE ID = 1</sql><sql>DELETE FROM PUBLIC.ORDERS WHERE ID = 2</sql></statement>"
			+ "</statements>";

	@Test
	void sqlIsReadIntoClausesAndWrittenBackTheSame() throws Exception {
		StatementsRoot root = read(FILE);
		// The INSERT's parameter tag keeps a space before its closing slash and the SELECT's has
		// none. The sql helper only collapses whitespace, so these strings must match the
		// serialized form exactly.
		List<String> sql = List.of("SELECT CUSTOMER.ID, CUSTOMER.NAME FROM PUBLIC.CUSTOMER WHERE CUSTOMER.ID = <id type=\"INTEGER\"/>",
				"INSERT INTO PUBLIC.CUSTOMER (ID, NAME) VALUES (4, <name type=\"VARCHAR\" mode=\"IN\" />)",
				"UPDATE PUBLIC.CUSTOMER SET NAME='Bob', CITY=2 WHERE ID = 1", "DELETE FROM PUBLIC.ORDERS WHERE ID = 2");
		assertEquals(sql, sql(root));
		// Each SQL's name column holds its leading keyword, flattened over all statements in
		// document order.
		assertEquals(List.of("SELECT", "INSERT", "UPDATE", "DELETE"), root.getStatements().stream().flatMap(s -> s.getSqlList().stream())
				.map(s -> s.getNameColumn().get()).collect(Collectors.toList()));
		NamedPreparedStatement select = (NamedPreparedStatement) root.getStatements().get(0);
		// This takes the first row set, its first row, then that row's first column: the id entry,
		// whose text is the value and whose valueOf holds the XPath.
		NamedParameterColumn id = select.getRowSets().get(0).getChildren().findFirst().get().getChildren().findFirst().get();
		assertEquals(List.of("id", "1", "/order/customer/@id"), List.of(id.getNameColumn().get(), id.getValueColumn().get(), id.getValueOf()));
		assertTrue(root.getStatements().get(1).isBatchMode());
		// a statement's first SQL, deleted in the editor's tree and the deletion undone, is back in its place
		DeleteNodeOperation delete = new DeleteNodeOperation("", root.getStatements().get(2).getSqlList().get(0),
				new TreeViewer(new Shell(Display.getDefault())));
		delete.execute(null, null);
		delete.undo(null, null);
		// The UPDATE must come back at index 0, before the DELETE, or this list comparison fails.
		assertEquals(sql, sql(root));

		String written = write(root);
		// The batch kind must survive as its own element name. The SELECT's parameter must be
		// written as a literal element, because escaped text would not contain this substring.
		assertTrue(written.contains("<namedpreparedstatementbatch") && written.contains("<id type=\"INTEGER\"/>"), written);
		assertEquals(sql, sql(read(written)));
	}

	@Test
	void aConditionIsSavedWithNoWhitespaceAdded() throws Exception {
		String saved = write(read(FILE));
		// Formatted output indents between elements, yet the condition and its parameter element
		// must stay joined by a single space, with no newline inserted.
		assertTrue(saved.contains("WHERE CUSTOMER.ID = <id"), saved);
		// A second read and write must reproduce the first output character for character.
		assertEquals(saved, write(read(saved)));
	}

	@Test
	void anInsertBuiltAsTheEditorBuildsItIsWrittenAsSql() throws Exception {
		// The supplier's INSERT holds an Into clause first and a Values clause second, and both
		// are filled below.
		SQLStatement insert = new InsertStatementSupplier().get();
		Into into = (Into) insert.getChildren().findFirst().get();
		SqlTable table = new SqlTable();
		table.setName("PUBLIC.CUSTOMER");
		into.setInto(Optional.of(table));
		SqlColumn column = new SqlColumn();
		column.setName("NAME");
		into.addChild(Optional.of(column));
		NamedParameter name = new NamedParameter(null);
		name.setName("name");
		name.setType(JDBCType.VARCHAR);
		// With Mode.EMPTY, the written element carries only its type attribute, unlike the IN
		// parameter in FILE.
		name.setMode(Mode.EMPTY);
		((Values) insert.getChildren().skip(1).findFirst().get()).addChild(Optional.of(name));
		// The INSERT is wrapped in a NamedPreparedStatement under a new root, the same nesting
		// that read produces from a file.
		StatementsRoot root = new StatementsRoot();
		Statement statement = new NamedPreparedStatement();
		statement.addChild(Optional.of(insert));
		root.addChild(Optional.of(statement));

		String written = write(root);
		assertTrue(written.contains("<name type=\"VARCHAR\"/>"), written);
		// The serialized tag gains a space before the slash, unlike the written XML checked just
		// above.
		assertEquals(List.of("INSERT INTO PUBLIC.CUSTOMER (NAME) VALUES (<name type=\"VARCHAR\" />)"), sql(read(written)));
	}

	@Test
	void textValuesAreWrittenQuotedAndReadBackAsTheyWere() throws Exception {
		// A Values clause with no parent serializes on its own, without a statement.
		Values values = new Values(null);
		SqlString widget = new SqlString(values);
		widget.setValue("Widget");
		values.addChild(Optional.of(widget));
		assertEquals("VALUES ('Widget')", values.serialize());
		SetEntry entry = new SetEntry();
		SqlColumn item = new SqlColumn();
		item.setName("ITEM");
		entry.setKey(Optional.of(item));
		entry.setValue(widget);
		Set set = new Set(null);
		set.addChild(Optional.of(entry));
		// A SetEntry joins its column and its quoted value with an equals sign and no spaces.
		assertEquals("SET ITEM='Widget'", set.serialize());
		List<String> sql = List.of("INSERT INTO PUBLIC.ORDERS (ID, ITEM) VALUES (10, 'Widget')", "UPDATE PUBLIC.ORDERS SET ITEM='Gadget' WHERE ID = 10");
		// Both lines sit in one plain statement, which is read, written and read again; the quoted
		// text must come back unchanged.
		assertEquals(sql, sql(read(write(read("<statements><statement><sql>" + String.join("</sql><sql>", sql) + "</sql></statement></statements>")))));
		// an apostrophe is doubled, and a comma inside quotes does not split the value
		widget.setValue("O'Brien, Ltd");
		// O'Brien, Ltd becomes 'O''Brien, Ltd': the inner apostrophe is doubled inside the outer
		// quotes.
		assertEquals("VALUES ('O''Brien, Ltd')", values.serialize());
		sql = List.of("INSERT INTO PUBLIC.ORDERS (ID, ITEM) VALUES (10, 'O''Brien, Ltd')", "UPDATE PUBLIC.ORDERS SET ITEM='A, B', ID=11 WHERE ID = 10");
		// The SET list holding 'A, B' and ID=11 must come back with both entries intact, because
		// the comma inside quotes does not split the value.
		assertEquals(sql, sql(read(write(read("<statements><statement><sql>" + String.join("</sql><sql>", sql) + "</sql></statement></statements>")))));
	}

	@Test
	void aTimeZoneIsSavedByItsId() throws Exception {
		StatementsRoot root = read(FILE);
		root.getStatements().get(2).setTimezone(TimeZone.getTimeZone("America/Sao_Paulo"));
		String written = write(root);
		// The zone is written as its ID string, and read turns it back into a TimeZone with the
		// same ID.
		assertTrue(written.contains("timezone=\"America/Sao_Paulo\""), written);
		assertEquals("America/Sao_Paulo", read(written).getStatements().get(2).getTimezone().getID());
	}

	@Test
	void theMappingOfAStatementFileFillsTheParametersFromTheDocument() throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance();
		StringWriter mapping = new StringWriter();
		// In stage one, Statement.xsl from the classpath turns the written statement file into a
		// second stylesheet, which is collected as text.
		factory.newTransformer(new StreamSource(getClass().getResourceAsStream("/data/mappings/Statement.xsl")))
				.transform(new StreamSource(new StringReader(write(read(FILE)))), new StreamResult(mapping));
		Transformer mapper = factory.newTransformer(new StreamSource(new StringReader(mapping.toString())));
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// In stage two, that stylesheet runs on an order whose customer id is 3, the node that the
		// row's valueOf XPath selects.
		mapper.transform(new StreamSource(new StringReader("<order><customer id='3'/></order>")), new StreamResult(result));

		StatementsRoot mapped = read(result.toString("UTF-8"));
		NamedParameterColumn id = ((NamedPreparedStatement) mapped.getStatements().get(0)).getRowSets().get(0).getChildren().findFirst().get()
				.getChildren().findFirst().get();
		// The selected 3 replaces the row's value of 1, and valueOf is left out of the output
		// altogether.
		assertEquals("3", id.getValueColumn().get());
		assertEquals(null, id.getValueOf());
		assertFalse(result.toString("UTF-8").contains("valueOf"));
		assertEquals(sql(read(FILE)), sql(mapped));
	}

	private static List<String> sql(StatementsRoot root) {
		// The helper serializes each SQL's clauses and drops any that come out empty. It joins the
		// rest with single spaces, collapses every whitespace run and trims, so indentation from
		// formatted output cannot affect a comparison.
		return root.getStatements().stream().flatMap(s -> s.getSqlList().stream())
				.map(s -> s.getChildren().map(ISerializableSQL::serialize).filter(c -> !c.isEmpty()).collect(Collectors.joining(" ")).replaceAll("\\s+", " ").trim())
				.collect(Collectors.toList());
	}

	private static JAXBContext context() throws Exception {
		// JAXB resolves the model package name through that package's ObjectFactory or jaxb.index,
		// loaded with the model's class loader.
		return JAXBContext.newInstance(StatementsRoot.class.getPackage().getName(), StatementsRoot.class.getClassLoader());
	}

	private static StatementsRoot read(String xml) throws Exception {
		// Giving an explicit declared type binds the root to StatementsRoot, and the value is
		// taken out of the returned JAXBElement.
		return context().createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), StatementsRoot.class).getValue();
	}

	private static String write(StatementsRoot root) throws Exception {
		Marshaller marshaller = context().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		StringWriter xml = new StringWriter();
		marshaller.marshal(root, xml);
		return xml.toString();
	}
}
