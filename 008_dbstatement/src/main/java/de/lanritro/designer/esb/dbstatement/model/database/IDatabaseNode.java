/*
 * Tree-node view shared by DataSource, Schema, Table and Column, typed by parent P and child C.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

import java.util.List;

public interface IDatabaseNode<P,C> {
    List<? extends C> getChildren();
    P getParent();
    String getName();
    NodeType getNodeType();
    String getQualifiedName();
}
