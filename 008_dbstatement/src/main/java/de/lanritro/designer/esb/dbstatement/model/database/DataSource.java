/*
 * Root of the database tree, unmarshalled from the dataSource XML element and holding the schemas.
 * It has no parent and no qualified name, so both of those accessors return null.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "dataSource")
public class DataSource implements IDatabaseNode<Object,Schema> {

    @XmlAttribute
    private String name;

    /**
     * Each schema element becomes one Schema, and that Schema's dataSource back-reference is
     * filled from this list.
     */
    @XmlElement(name = "schema")
    private List<Schema> schemas = new ArrayList<>();

    public List<Schema> getSchemas() {
        return schemas;
    }

    @Override
    public Object getParent() {
        return null;
    }

    @Override
    public List<Schema> getChildren() {
        return getSchemas();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.ROOT;
    }

    @Override
    public String getQualifiedName() {
        return null;
    }
}
