/*
 * Builds a new DELETE statement whose children are an empty Delete clause followed by an empty
 * Where clause, each given the statement as its parent.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Delete;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement.StatementType;

import java.util.Optional;
import java.util.function.Supplier;

public class DeleteStatementSupplier implements Supplier<SQLStatement> {

	@Override
	public SQLStatement get() {
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(StatementType.DELETE);
		// Children are added in clause order, Delete before Where, and each call yields
		// independent objects.
		statement.addChild(Optional.of(new Delete(statement)));
		statement.addChild(Optional.of(new Where(statement)));
		return statement;
	}

}
