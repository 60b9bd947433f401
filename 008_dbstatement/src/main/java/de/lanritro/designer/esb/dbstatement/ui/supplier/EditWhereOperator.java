/*
 * Edits the free-text condition of a WHERE clause in a dialog seeded with the old text, returning
 * a new parentless Where on OK and null on cancel.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.sql.clauses.Where;
import de.lanritro.designer.esb.dbstatement.ui.dialog.WhereDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class EditWhereOperator implements UnaryOperator<Where> {

	@Override
	public Where apply(Where where) {
		WhereDialog dialog = new WhereDialog(Optional.ofNullable(where)
				.map(Where::getWhereString));
		
		if (dialog.open() == Window.OK) {
			Where newWhere = new Where(null);
			// When the dialog yields no text, the setter is simply not called.
			dialog.getWhereString().ifPresent(newWhere::setWhereString);
			return newWhere;
		}

		return null;
	}

}
