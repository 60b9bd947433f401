/*
 * Edits the result tag, time zone and date format of a named prepared statement through a dialog.
 * On OK it always builds a new statement, and cancel returns null.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.statements.NamedPreparedStatement;
import de.lanritro.designer.esb.dbstatement.model.statements.Row;
import de.lanritro.designer.esb.dbstatement.model.statements.RowSet;
import de.lanritro.designer.esb.dbstatement.ui.dialog.NamedPreparedStatementDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class NamedPreparedStatementOperator implements UnaryOperator<NamedPreparedStatement> {

	@Override
	public NamedPreparedStatement apply(NamedPreparedStatement oldStatement) {
		NamedPreparedStatementDialog dialog = new NamedPreparedStatementDialog(Optional.ofNullable(oldStatement));
		
		if (dialog.open() == Window.OK) {
			NamedPreparedStatement newStatement = new NamedPreparedStatement();
			// The result tag is taken with get(), so the dialog must provide one whenever it
			// returns OK. Time zone and format may become null.
			newStatement.setResulttag(dialog.getResultTag().get());
			newStatement.setTimezone(dialog.getTimeZone().orElse(null));
			newStatement.setFormat(dialog.getDateFormat().orElse(null));
			// An edited statement takes over the old row sets and SQL list as its getters return
			// them. A new statement instead receives one row set holding one row, with parent
			// links set in both directions.
			if (oldStatement != null) {
				newStatement.setRowSets(oldStatement.getRowSets());
				newStatement.setSqlList(oldStatement.getSqlList());
			} else {
				RowSet newRowset = new RowSet();
				Row newRow = new Row();
				newRowset.setParent(Optional.of(newStatement));
				newRow.setParent(Optional.of(newRowset));
				newRowset.addChild(Optional.of(newRow));
				newStatement.addChild(Optional.of(newRowset));
			}
			return newStatement;
		}
		
		return null;
	}
	
}
