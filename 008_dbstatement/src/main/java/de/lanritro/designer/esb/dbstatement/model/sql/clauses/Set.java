/*
 * Collects the column assignments of an update's SET clause and renders the keyword followed by
 * name=value pairs. Unlike the base clause it exposes its entries as children, and each entry
 * supplies its column name and a value node that serializes itself.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.clauses;

import de.lanritro.designer.esb.dbstatement.model.sql.childNodes.SetEntry;
import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Set extends SQLClause
{
	private List<SetEntry> setEntries = new ArrayList<>();

	public Set(SQLStatement parent)
	{
		super(parent);
	}

	/**
	 * Returns a list of all entries have to be set which key and value
	 * 
	 * @return entries to be set
	 */
	public List<SetEntry> getSetEntries()
	{
		return setEntries;
	}

	@Override
	public String serialize()
	{
		// Each entry becomes its column name, "=", then its value's serialize text; column a with
		// a value serializing to 1 gives "a=1", and an entry without a named key gives "=1".
		String setEntriesString = setEntries.stream().map(e -> new StringBuilder().append(e.getNameColumn().orElse("")).append("=").append(e.getValue().serialize()).toString())
				.collect(Collectors.joining(", "));
		// getNameColumn returns a present SET, so get cannot throw; with no entries the result is
		// "SET ".
		return new StringBuilder().append(this.getNameColumn().get()).append(" ").append(setEntriesString).toString();
	}

	@Override
	public Stream<SetEntry> getChildren()
	{
		return setEntries.stream();
	}

	@Override
	public Optional<String> getNameColumn()
	{
		return Optional.of("SET");
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.map(Utils.castedOrNull(SetEntry.class)).ifPresent(this.setEntries::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index)
	{
		childOpt.map(Utils.castedOrNull(SetEntry.class)).ifPresent(c -> this.setEntries.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt)
	{
		childOpt.ifPresent(this.setEntries::remove);
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return Optional.ofNullable(child).map(Utils.castedOrNull(SetEntry.class)).map(this.setEntries::indexOf).orElse(-1);
	}
}
