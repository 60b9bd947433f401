/*
 * Represents one database column read from XML by EclipseLink MOXy, with a back-reference to its
 * owning Table, and classifies it by key role. The name, schema name and table name together form
 * its XML key, which the join nodes in PrimaryKey and ForeignKey match to point at it. Key role is
 * worked out on each call by scanning the parent table's key lists, so the table back-reference
 * must be set before getColumnType, isPrimaryKey or isForeigenKey is used.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

import de.lanritro.designer.esb.dbstatement.model.adapter.IntToJDBCTypeAdapter;

import java.sql.JDBCType;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlInverseReference;
import org.eclipse.persistence.oxm.annotations.XmlKey;

@XmlAccessorType(XmlAccessType.FIELD)
public class Column implements IDatabaseNode<Table, Object> {

    @XmlKey
    @XmlAttribute
    private String name;

    /**
     * Held in XML as an int and converted to a JDBCType by IntToJDBCTypeAdapter.
     */
    @XmlJavaTypeAdapter(IntToJDBCTypeAdapter.class)
    @XmlElement
    private JDBCType type;

    @XmlElement
    private int position;

    @XmlElement
    private int size;

    @XmlKey
    @XmlElement
    private String schemaName;

    @XmlKey
    @XmlElement
    private String tableName;

    /**
     * Filled during unmarshalling from the owning Table's columns list, and getParent returns it.
     */
    @XmlInverseReference(mappedBy = "columns")
    private Table table;


    public Table getTable() {
        return table;
    }

    @Override
    public Table getParent() {
        return getTable();
    }

    @Override
    public List<Object> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.COLUMN;
    }

    public JDBCType getType() {
        return type;
    }

    public boolean isPrimaryKey() {
        // Column has no equals override, so a match means the key references this very instance.
        return getParent().getPrimaryKeys().stream().anyMatch(primaryKey -> Objects.equals(primaryKey.getReference(), this));
    }

    public boolean isForeigenKey(){
        return getParent().getForeignKeys().stream().anyMatch(foreignKey -> Objects.equals(foreignKey.getForeignKeyRef(), this));
    }

    public int getSize() {
        return size;
    }


    public ColumnType getColumnType(){
        // The combined case is tested first because the next branch would otherwise report a
        // column in both lists as PRIMARY_KEY.
        if(isForeigenKey() && isPrimaryKey()) {
            return ColumnType.PRIMARY_FOREIGN_KEY;
        } else if(isPrimaryKey()) {
            return ColumnType.PRIMARY_KEY;
        } else if(isForeigenKey()){
            return ColumnType.FOREIGN_KEY;
        } else {
            return ColumnType.NORMAL_COLUMN;
        }
    }


    public String getColumnName() {
        // Names already in upper case stay bare and others are double-quoted, so ID stays ID and
        // id becomes "id".
        final String columnName = getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";
        return columnName;
    }


    @Override
    public String getQualifiedName() {
        // Both parts use the same quoting, so table Orders with column ID gives "Orders".ID.
        final String tableName = getTableName().toUpperCase().equals(getTableName()) ? getTableName() : "\"" + getTableName() + "\"";
        final String columnName = getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";
        return tableName + "." + columnName;
    }
}
