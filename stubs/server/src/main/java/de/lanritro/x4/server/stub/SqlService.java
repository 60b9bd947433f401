// Stand-in for the X4 server, which can't be had: the SQL service of its legacy adapters, done through JDBC.
package de.lanritro.x4.server.stub;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a database's structure and runs the statements of a statement file on the connection URL that the request
 * names.
 */
class SqlService {

	private static final Pattern NAMED_PARAMETER = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)");

	/**
	 * @param request a dataSource element with the connectionUrl attribute
	 * @return the dataSource with its schemas, tables, columns, primary and foreign keys
	 */
	Document loadStructure(Document request) throws SQLException {
		Element dataSource = request.getDocumentElement();
		Document result = newDocument();
		Element resultRoot = append(result, "dataSource", null);
		resultRoot.setAttribute("name", dataSource.getAttribute("name"));
		try (Connection connection = DriverManager.getConnection(dataSource.getAttribute("connectionUrl"))) {
			DatabaseMetaData metaData = connection.getMetaData();
			try (ResultSet schemas = metaData.getSchemas()) {
				while (schemas.next()) {
					String schemaName = schemas.getString("TABLE_SCHEM");
					if (!"INFORMATION_SCHEMA".equalsIgnoreCase(schemaName)) {
						Element schema = append(resultRoot, "schema", null);
						schema.setAttribute("name", schemaName);
						schema.setAttribute("catalog", schemas.getString("TABLE_CATALOG"));
						appendTables(metaData, schema, schemas.getString("TABLE_CATALOG"), schemaName);
					}
				}
			}
		}
		return result;
	}

	private static void appendTables(DatabaseMetaData metaData, Element schema, String catalog, String schemaName) throws SQLException {
		try (ResultSet tables = metaData.getTables(catalog, schemaName, "%", new String[] { "TABLE", "VIEW" })) {
			while (tables.next()) {
				String tableName = tables.getString("TABLE_NAME");
				Element table = append(schema, "table", null);
				table.setAttribute("name", tableName);
				try (ResultSet columns = metaData.getColumns(catalog, schemaName, tableName, "%")) {
					while (columns.next()) {
						Element column = append(table, "column", null);
						column.setAttribute("name", columns.getString("COLUMN_NAME"));
						append(column, "type", columns.getString("DATA_TYPE"));
						append(column, "position", columns.getString("ORDINAL_POSITION"));
						append(column, "size", columns.getString("COLUMN_SIZE"));
						append(column, "schemaName", schemaName);
						append(column, "tableName", tableName);
					}
				}
				try (ResultSet keys = metaData.getPrimaryKeys(catalog, schemaName, tableName)) {
					while (keys.next()) {
						Element key = append(table, "primaryKey", null);
						appendKeyColumn(key, "primaryKey", keys, "");
						append(key, "keyName", keys.getString("PK_NAME"));
						append(key, "keySeq", keys.getString("KEY_SEQ"));
					}
				}
				try (ResultSet keys = metaData.getImportedKeys(catalog, schemaName, tableName)) {
					while (keys.next()) {
						Element key = append(table, "foreignKey", null);
						append(key, "foreignKeyName", keys.getString("FK_NAME"));
						append(key, "primaryKeyName", keys.getString("PK_NAME"));
						appendKeyColumn(key, "primaryKey", keys, "PK");
						appendKeyColumn(key, "foreignKey", keys, "FK");
						append(key, "keySeq", keys.getString("KEY_SEQ"));
					}
				}
			}
		}
	}

	/** Appends the table, schema and column of a key, read from the metadata columns with the given prefix. */
	private static void appendKeyColumn(Element key, String elementPrefix, ResultSet keys, String prefix) throws SQLException {
		append(key, elementPrefix + "Table", keys.getString(prefix + "TABLE_NAME"));
		append(key, elementPrefix + "Schema", keys.getString(prefix + "TABLE_SCHEM"));
		append(key, elementPrefix + "Column", keys.getString(prefix + "COLUMN_NAME"));
	}

	/**
	 * @param request a Data element holding the statements element and the JDBC adapter document, whose property
	 *            connectionUrl (and user and password, when given) name the database
	 * @return a Result element with one child per row of every result, named by its statement's result tag
	 */
	Document execute(Document request) throws SQLException {
		Element data = request.getDocumentElement();
		Properties login = new Properties();
		String url = null;
		for (Element property : elements(data.getElementsByTagName("property"))) {
			String name = property.getAttribute("name");
			if (name.equals("connectionUrl")) {
				url = property.getAttribute("value");
			} else if (name.equals("user") || name.equals("password")) {
				login.setProperty(name, property.getAttribute("value"));
			}
		}
		if (url == null) {
			throw new IllegalArgumentException("The request names no connectionUrl property");
		}
		Document result = newDocument();
		Element resultRoot = append(result, "Result", null);
		try (Connection connection = DriverManager.getConnection(url, login)) {
			for (Element statements : elements(data.getElementsByTagName("statements"))) {
				for (Element statement : children(statements)) {
					String tag = statement.getAttribute("resulttag").isEmpty() ? "Row" : statement.getAttribute("resulttag");
					for (Element sql : children(statement)) {
						if (sql.getTagName().equals("sql")) {
							run(connection, statement, sqlText(sql), tag, resultRoot);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * The text of an sql element; a named parameter written as an element in it (such as {@code <id type="INTEGER"/>},
	 * the form the statement editor saves) becomes :id.
	 */
	private static String sqlText(Element sql) {
		StringBuilder text = new StringBuilder();
		for (Node child = sql.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				text.append(':').append(((Element) child).getTagName());
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString().trim();
	}

	/** Runs one SQL text once, or once per row of the statement's row sets, binding the row's values. */
	private static void run(Connection connection, Element statement, String sql, String tag, Element resultRoot) throws SQLException {
		String kind = statement.getTagName().replace("batch", "");
		List<String> parameterNames = new ArrayList<>();
		List<Element> columns = new ArrayList<>();
		if (kind.equals("namedpreparedstatement")) {
			Matcher matcher = NAMED_PARAMETER.matcher(sql);
			while (matcher.find()) {
				parameterNames.add(matcher.group(1));
			}
			sql = matcher.replaceAll("?");
		} else if (kind.equals("preparedstatement")) {
			columns = elements(statement.getElementsByTagName("column"));
			columns.sort((a, b) -> Integer.compare(Integer.parseInt(a.getAttribute("index")), Integer.parseInt(b.getAttribute("index"))));
			columns.forEach(column -> parameterNames.add(column.getAttribute("name")));
		}
		List<Element> rows = elements(statement.getElementsByTagName("row"));
		if (rows.isEmpty() || parameterNames.isEmpty()) {
			try (PreparedStatement prepared = connection.prepareStatement(sql)) {
				collect(prepared, tag, resultRoot);
			}
			return;
		}
		for (Element row : rows) {
			try (PreparedStatement prepared = connection.prepareStatement(sql)) {
				for (int i = 0; i < parameterNames.size(); i++) {
					String value = rowValue(row, parameterNames.get(i));
					String type = columns.isEmpty() ? "" : columns.get(i).getAttribute("type");
					if (type.isEmpty()) {
						prepared.setObject(i + 1, value);
					} else {
						prepared.setObject(i + 1, value, JDBCType.valueOf(type).getVendorTypeNumber());
					}
				}
				collect(prepared, tag, resultRoot);
			}
		}
	}

	private static String rowValue(Element row, String name) {
		return children(row).stream().filter(value -> value.getTagName().equals(name)).findFirst().map(Node::getTextContent).orElse(null);
	}

	/** Runs the statement and appends its rows, or its update count as a row of one UpdateCount column. */
	private static void collect(PreparedStatement prepared, String tag, Element resultRoot) throws SQLException {
		if (!prepared.execute()) {
			append(append(resultRoot, tag, null), "UpdateCount", String.valueOf(prepared.getUpdateCount()));
			return;
		}
		try (ResultSet rows = prepared.getResultSet()) {
			ResultSetMetaData metaData = rows.getMetaData();
			while (rows.next()) {
				Element row = append(resultRoot, tag, null);
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					append(row, metaData.getColumnLabel(i).replaceAll("[^A-Za-z0-9_.-]", "_").replaceAll("^([^A-Za-z_])", "_$1"), rows.getString(i));
				}
			}
		}
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element append(Node parent, String name, String text) {
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element element = document.createElement(name);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}

	private static List<Element> elements(org.w3c.dom.NodeList nodes) {
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	private static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}
}
