/*
 * Builds a new SELECT statement holding empty Select, From and Where clauses in that order, each
 * parented to the statement.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.From;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Select;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement.StatementType;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class SelectStatementSupplier implements UnaryOperator<SQLStatement> {

	@Override
	public SQLStatement apply(SQLStatement nullStatement) {
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(StatementType.SELECT);
		statement.addChild(Optional.of(new Select(statement)));
		statement.addChild(Optional.of(new From(statement)));
		statement.addChild(Optional.of(new Where(statement)));
		return statement;
	}

}
