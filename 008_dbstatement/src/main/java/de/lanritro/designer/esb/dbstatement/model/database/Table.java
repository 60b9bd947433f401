/*
 * One table within a Schema. It owns its columns and the primary and foreign key entries that
 * Column consults to classify itself. The columns and the schema are each linked back to this
 * table during unmarshalling. The qualified name puts the schema in front unless the schema is
 * named SQLite_default.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlInverseReference;
import org.eclipse.persistence.oxm.annotations.XmlKey;

@XmlAccessorType(XmlAccessType.FIELD)
public class Table implements IDatabaseNode<Schema, Column> {

    @XmlKey
    @XmlAttribute
    private String name;

    @XmlElement(name = "column")
    private List<Column> columns = new ArrayList<>();

    @XmlElement(name = "primaryKey")
    private List<PrimaryKey> primaryKeys = new ArrayList<>();

    @XmlElement(name = "foreignKey")
    private List<ForeignKey> foreignKeys = new ArrayList<>();

    /**
     * Filled during unmarshalling from the Schema's tables list, and getQualifiedName needs it in
     * order to read the schema name.
     */
    @XmlInverseReference(mappedBy = "tables")
    private Schema schema;

    public List<Column> getColumns() {
        return columns;
    }

    public Schema getSchema() {
        return schema;
    }


    @Override
    public Schema getParent() {
        return getSchema();
    }

    @Override
    public List<Column> getChildren() {
        // Sorts in two passes, names first and then a stable sort by ColumnType. Columns therefore
        // group in enum order (primary, primary-foreign, foreign, normal), with names alphabetical
        // inside each group. The stored list itself is reordered.
        columns.sort(Comparator.comparing(Column::getName));
        columns.sort(Comparator.comparing(Column::getColumnType));
        return getColumns();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.TABLE;
    }

    public List<PrimaryKey> getPrimaryKeys() {
        return primaryKeys;
    }

    public List<ForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    @Override
    public String getQualifiedName() {
        String schemaName = getSchema().getName();
        String tableName = getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";

        // Schema SALES with table Orders gives SALES."Orders", schema sales gives
        // "sales"."Orders", and schema SQLite_default gives just "Orders".
        return "SQLite_default".equals(schemaName) ? tableName : schemaName.toUpperCase().equals(schemaName) ? schemaName + "." + tableName : "\"" + schemaName + "\"." + tableName;


    }
}
