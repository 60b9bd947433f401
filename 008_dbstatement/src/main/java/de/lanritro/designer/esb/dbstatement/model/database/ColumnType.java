/*
 * Key roles of a column, and Table sorts its columns in this declaration order.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

public enum ColumnType {
    PRIMARY_KEY,
    PRIMARY_FOREIGN_KEY,
    FOREIGN_KEY,
    NORMAL_COLUMN
}
