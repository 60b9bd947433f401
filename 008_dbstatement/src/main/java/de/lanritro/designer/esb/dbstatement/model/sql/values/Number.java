/*
 * Wraps an optional BigDecimal and renders it in plain decimal notation, or as an empty string
 * when no value has been set.
 */
package de.lanritro.designer.esb.dbstatement.model.sql.values;

import de.lanritro.designer.esb.dbstatement.model.statements.IStatementNode;

import java.math.BigDecimal;
import java.util.Optional;

public class Number extends Value {

	private Optional<BigDecimal> value = Optional.empty();

	public Number(final IStatementNode parent) {
		super(parent);
	}

	@Override
	public Optional<String> getValueColumn() {
		// toPlainString avoids exponent notation, so new BigDecimal("1E+3") is shown as "1000".
		return value.map(BigDecimal::toPlainString);
	}

	public void setValue(final BigDecimal value) {
		this.value = Optional.of(value);
	}

	@Override
	public String serialize() {
		return getValueColumn().orElse("");
	}
}
