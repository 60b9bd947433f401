package de.lanritro.designer.esb.dbstatement.model.sql.childNodes;

import de.lanritro.designer.esb.dbstatement.model.sql.values.SqlString;
import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;

import java.util.Optional;

/**
 * SQL-node for column-entries in the 'set' clause of an update-statement
 */
public class SetEntry extends SqlChildNode
{
	/**
	 * Empty until a column is assigned; the entry then renders with no name before the '='.
	 */
	private Optional<SqlColumn> key = Optional.empty();
	/**
	 * Starts with a value node bound to this entry, so getValue returns a node before setValue is
	 * called.
	 */
	private Value value = new SqlString(this);

	public SetEntry()
	{}

	/**
	 * Sets the SqlColumn that will be updated
	 * 
	 * @param key SqlColumn-node that will be updated
	 */
	public void setKey(Optional<SqlColumn> key)
	{
		this.key = key;
	}

	/**
	 * Sets the value-node that holds the column value the key shall be updated with
	 *
	 * @param value value used to update the key-column
	 */
	public void setValue(Value value)
	{
		this.value = value;
	}

	/**
	 * Returns this column entry's value
	 *
	 * @return value
	 */
	public Value getValue()
	{
		return this.value;
	}

	@Override
	public Optional<String> getValueColumn()
	{
		return this.value.getValueColumn();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		// Empty when no key is set or when the key column has no name.
		return this.key.flatMap(SqlColumn::getValueColumn);
	}

	/**
	 * Returns the SQLColumn that is updated with the value-node
	 * 
	 * @return key-column
	 */
	public Optional<SqlColumn> getKey()
	{
		return key;
	}
}
