/*
 * Builds a new INSERT statement whose children are an empty Into clause followed by an empty
 * Values clause, each parented to the statement.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Into;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Values;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement.StatementType;

import java.util.Optional;
import java.util.function.Supplier;

public class InsertStatementSupplier implements Supplier<SQLStatement> {
	
	@Override
	public SQLStatement get() {
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(StatementType.INSERT);
		// Into is added before Values, matching their order in the statement.
		statement.addChild(Optional.of(new Into(statement)));
		statement.addChild(Optional.of(new Values(statement)));
		return statement;
	}

}
