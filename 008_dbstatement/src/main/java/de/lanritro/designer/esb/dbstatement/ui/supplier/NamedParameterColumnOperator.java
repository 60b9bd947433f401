/*
 * Edits one named parameter column in a dialog seeded with the old value, or with nothing when
 * that value is null.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.statements.NamedParameterColumn;
import de.lanritro.designer.esb.dbstatement.ui.dialog.NamedParameterColumnDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class NamedParameterColumnOperator implements UnaryOperator<NamedParameterColumn> {

	@Override
	public NamedParameterColumn apply(NamedParameterColumn npColumn) {
		NamedParameterColumnDialog dialog = new NamedParameterColumnDialog(Optional.ofNullable(npColumn));
		
		if (dialog.open() == Window.OK) {
			// Null results both from cancel and from OK without a column.
			return dialog.getNamedParameterColumn().orElse(null);
		}
		
		return null;
	}
	
}
