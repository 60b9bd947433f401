/*
 * One database schema under a DataSource. It holds its tables and a back-reference to the data
 * source, which is set during unmarshalling. Its qualified name follows the same quoting rule as
 * tables and columns.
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

@XmlAccessorType(XmlAccessType.FIELD)
public class Schema implements IDatabaseNode<DataSource, Table> {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String catalog;

    @XmlElement(name = "table")
    private List<Table> tables = new ArrayList<>();

    /**
     * Filled during unmarshalling from the DataSource's schemas list, and getParent returns it.
     */
    @XmlInverseReference(mappedBy = "schemas")
    private DataSource dataSource;

    public List<Table> getTables() {
        return tables;
    }

    public DataSource getDataSource() {
        return dataSource;
    }


    @Override
    public DataSource getParent() {
        return getDataSource();
    }

    @Override
    public List<Table> getChildren() {
        // Sorts the stored list in place by table name on each call, so the list that getTables
        // returns is reordered too.
        getTables().sort(Comparator.comparing(Table::getName));
        return getTables();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.SCHEMA;
    }

    @Override
    public String getQualifiedName() {
        // Upper-case names stay bare and others are quoted, so SALES stays SALES and Sales becomes
        // "Sales".
        return getName().toUpperCase().equals(getName()) ? getName() : "\"" + getName() + "\"";
    }
}
