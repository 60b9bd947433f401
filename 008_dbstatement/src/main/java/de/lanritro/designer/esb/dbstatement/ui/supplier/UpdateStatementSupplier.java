/*
 * Builds a new UPDATE statement whose children are empty Update, Set and Where clauses in that
 * order, each created with the statement as parent.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Set;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Update;
import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.SQLStatement.StatementType;

import java.util.Optional;
import java.util.function.Supplier;

public class UpdateStatementSupplier implements Supplier<SQLStatement> {
	
	@Override
	public SQLStatement get() {
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(StatementType.UPDATE);
		// The clauses are added in the order they appear in an UPDATE statement.
		statement.addChild(Optional.of(new Update(statement)));
		statement.addChild(Optional.of(new Set(statement)));
		statement.addChild(Optional.of(new Where(statement)));
		return statement;
	}

}
