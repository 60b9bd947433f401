/*
 * Marks one column of a table as part of its primary key. The column is resolved by matching
 * primaryKeyTable, primaryKeySchema and primaryKeyColumn texts against Column's XML key.
 * Column.isPrimaryKey looks for itself among these references.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.persistence.oxm.annotations.XmlJoinNode;
import org.eclipse.persistence.oxm.annotations.XmlJoinNodes;

public class PrimaryKey {

    @XmlJoinNodes({@XmlJoinNode(referencedXmlPath = "tableName/text()", xmlPath = "primaryKeyTable/text()"),
            @XmlJoinNode(referencedXmlPath = "schemaName/text()", xmlPath = "primaryKeySchema/text()"),
            @XmlJoinNode(referencedXmlPath = "@name", xmlPath = "primaryKeyColumn/text()")})
    private Column primaryKeyRef;

    @XmlElement
    private String keyName;

    @XmlElement
    private String keySeq;

    public Column getReference() {
        return primaryKeyRef;
    }
}
