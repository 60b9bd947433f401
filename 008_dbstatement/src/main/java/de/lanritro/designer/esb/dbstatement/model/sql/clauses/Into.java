package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlColumn;
import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SqlTable;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Statement-node for 'into'-statement
 */
public class Into extends SQLClause
{
	private Optional<SqlTable> into = Optional.empty();
	/**
	 * Column order must match the order of the VALUES entries, since both are rendered by
	 * position.
	 */
	private List<SqlColumn> intoColumns = new ArrayList<>();

	public Into(SQLStatement parent)
	{
		super(parent);
	}

	/**
	 * Returns the table data will be inserted into
	 *
	 * @return table
	 */
	public Optional<SqlTable> getInto()
	{
		return this.into;
	}

	/**
	 * Sets the table data will be inserted into
	 *
	 * @param intoTable table data will be inserted into
	 */
	public void setInto(Optional<SqlTable> intoTable)
	{
		this.into = intoTable;
	}

	/**
	 * Returns the list of columns the following values will be inserted to
	 *
	 * @return list of columns to insert values into
	 */
	public List<SqlColumn> getIntoColumns()
	{
		return intoColumns;
	}

	/**
	 * Sets the list of columns the following values will be inserted into
	 *
	 * @param intoColumns list of columns to insert values into
	 */
	public void setIntoColumns(List<SqlColumn> intoColumns)
	{
		this.intoColumns = intoColumns;
	}

	@Override
	public String serialize()
	{
		// Writes "INSERT INTO" literally; the "INTO" from getNameColumn is not used here.
		// getValueColumn is always present, so orElse never applies.
		return new StringBuilder().append("INSERT INTO ").append(this.getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("INTO");
	}

	@Override
	public Optional<String> getValueColumn()
	{
		// The trailing space separates the table from the column list. Table "t" with columns "a"
		// and "b" gives "t (a, b)"; the table alone gives "t " with a trailing space.
		var intoString = into.flatMap(SqlTable::getValueColumn).map(s -> s + " ").orElse("");
		var columnsString = this.intoColumns.stream().map(SqlColumn::getValueColumn).filter(Optional::isPresent).map(Optional::get).collect(Collectors.joining(", "));
		// Parentheses are added only when at least one named column exists, so an empty list
		// renders nothing.
		columnsString = !columnsString.isEmpty() ? "(" + columnsString + ")" : "";
		// Never empty; with neither a table nor columns this is the empty string.
		return Optional.of(intoString + columnsString);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(this.intoColumns::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{
		// An index outside 0..size can throw IndexOutOfBoundsException.
		childOpt.map(Utils.castedOrNull(SqlColumn.class)).ifPresent(c -> this.intoColumns.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.ifPresent(this.intoColumns::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		// A null child, or one the cast helper maps to null, yields -1.
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlColumn.class)).map(this.intoColumns::indexOf).orElse(-1);
	}
}
