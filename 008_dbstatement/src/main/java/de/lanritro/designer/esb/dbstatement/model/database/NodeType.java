/*
 * Names the four tree levels, from the root down to the columns.
 */
package de.lanritro.designer.esb.dbstatement.model.database;

/**
 * The level of a node in the database structure tree.
 */
public enum NodeType {
	ROOT,
	SCHEMA,
	TABLE,
	COLUMN
}
