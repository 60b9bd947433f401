/*
 * Links a referencing column to the column it refers to. Both references are resolved during
 * unmarshalling by matching table, schema and column name elements against Column's XML key.
 * Column.isForeigenKey scans its table's foreign keys for itself as foreignKeyRef.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlJoinNode;
import org.eclipse.persistence.oxm.annotations.XmlJoinNodes;

@XmlAccessorType(XmlAccessType.FIELD)
public class ForeignKey {

    /**
     * These two names carry no annotation but are still bound as XML elements because access is by
     * field.
     */
    private String foreignKeyName;
    private String primaryKeyName;

    /**
     * Resolved when the primaryKeyTable, primaryKeySchema and primaryKeyColumn texts equal a
     * column's tableName, schemaName and name.
     */
    @XmlJoinNodes({@XmlJoinNode(referencedXmlPath = "tableName/text()", xmlPath = "primaryKeyTable/text()"),
            @XmlJoinNode(referencedXmlPath = "schemaName/text()", xmlPath = "primaryKeySchema/text()"),
            @XmlJoinNode(referencedXmlPath = "@name", xmlPath = "primaryKeyColumn/text()")})
    private Column primaryKeyRef;

    @XmlJoinNodes({@XmlJoinNode(referencedXmlPath = "tableName/text()", xmlPath = "foreignKeyTable/text()"),
            @XmlJoinNode(referencedXmlPath = "schemaName/text()", xmlPath = "foreignKeySchema/text()"),
            @XmlJoinNode(referencedXmlPath = "@name", xmlPath = "foreignKeyColumn/text()")})
    private Column foreignKeyRef;

    @XmlElement
    private String keySeq;

    public Column getPrimaryKeyRef() {
        return primaryKeyRef;
    }

    public Column getForeignKeyRef() {
        return foreignKeyRef;
    }

    public String getForeignKeyName() {
        return foreignKeyName;
    }

    public String getPrimaryKeyName() {
        return primaryKeyName;
    }
}
