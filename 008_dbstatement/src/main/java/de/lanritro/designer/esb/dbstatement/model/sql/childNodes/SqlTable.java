package de.lanritro.designer.esb.dbstatement.model.sql.childNodes;

import java.util.Optional;

/**
 * SQL-node for table names
 */
public class SqlTable extends SqlChildNode
{
	private String tableName = null;

	/**
	 * Sets the table name
	 * 
	 * @param tableName name of table
	 */
	public void setName(String tableName)
	{
		this.tableName = tableName;
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// A null name gives an empty Optional, so the table is left out when clauses join table
		// names.
		return Optional.ofNullable(this.tableName);
	}

	/**
	 * Returns this table's name
	 * 
	 * @return table name
	 */
	public String getName()
	{
		return this.tableName;
	}
}
