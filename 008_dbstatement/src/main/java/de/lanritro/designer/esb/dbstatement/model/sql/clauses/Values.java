package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Statement node for the values of an insert-statement
 */
public class Values extends SQLClause
{
	/**
	 * Values render by position and must line up with the INTO column list.
	 */
	private List<Value> values = new ArrayList<>();

	public Values(SQLStatement parent)
	{
		super(parent);
	}

	/**
	 * Return a list of inserted values
	 * 
	 * @return inserted values
	 */
	public List<Value> getValues()
	{
		return values;
	}

	@Override
	public String serialize()
	{
		// Values with no text keep their position, so later values stay in line with the column list.
		// Parentheses are always added: an empty list gives "VALUES ()", and 1 and 'x' give
		// "VALUES (1, 'x')".
		String value = values.stream().map(Value::serialize).collect(Collectors.joining(", ", "(", ")"));
		return new StringBuilder().append(this.getNameColumn().get()).append(" ").append(value).toString();
	}

	@Override
	public Stream<Value> getChildren()
	{
		// Overrides the empty base stream so the values are exposed as children.
		return values.stream();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("VALUES");
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.map(Utils.castedOrNull(Value.class)).ifPresent(c -> this.values.add(c));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{
		// An index outside 0..size can throw IndexOutOfBoundsException.
		childOpt.map(Utils.castedOrNull(Value.class)).ifPresent(c -> this.values.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.ifPresent(this.values::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return Optional.ofNullable(child).map(Utils.castedOrNull(Value.class)).map(this.values::indexOf).orElse(-1);
	}
}
