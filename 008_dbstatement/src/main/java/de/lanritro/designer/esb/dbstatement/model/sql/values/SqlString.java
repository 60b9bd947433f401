/*
 * Holds optional text whose value column shows it raw, while serialize turns it into a quoted SQL
 * string literal.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.values;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import java.util.Optional;

public class SqlString extends Value {

	private Optional<String> value = Optional.empty();

	public SqlString(final IStatementNode parent) {
		super(parent);
	}

	@Override
	public Optional<String> getValueColumn() {
		return value;
	}

	public void setValue(final String value) {
		this.value = Optional.of(value);
	}

	@Override
	public String serialize() {
		// Embedded single quotes are doubled, so O'Brien becomes 'O''Brien'. An unset value gives
		// an empty string, not ''.
		return value.map(v -> "'" + v.replace("'", "''") + "'").orElse("");
	}
}
