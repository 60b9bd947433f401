package de.lanritro.designer.esb.dbstatement.model.sql.childNodes;

import java.util.Optional;

/**
 * SQL-node for table-column-names
 */
public class SqlColumn extends SqlChildNode
{
	private String columnName = null;

	/**
	 * Sets the column name
	 * 
	 * @param columnName column's name
	 */
	public void setName(String columnName)
	{
		this.columnName = columnName;
	}

	/**
	 * Returns the column name
	 * 
	 * @return column's name
	 */
	public String getName()
	{
		return this.columnName;
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// A null name gives an empty Optional, so clauses that join column names skip this column.
		return Optional.ofNullable(this.columnName);
	}
}
