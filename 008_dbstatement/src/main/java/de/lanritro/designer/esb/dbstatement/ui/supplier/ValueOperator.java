/*
 * Opens a ValueDialog seeded with the incoming Value, which may be null, and returns the dialog's
 * value only when the user confirms with OK; otherwise returns null.
 */
package de.lanritro.designer.esb.dbstatement.ui.supplier;

import de.lanritro.designer.esb.dbstatement.model.sql.values.Value;
import de.lanritro.designer.esb.dbstatement.ui.dialog.ValueDialog;

import java.util.Optional;
import java.util.function.UnaryOperator;

import org.eclipse.jface.window.Window;

public class ValueOperator implements UnaryOperator<Value> {

	@Override
	public Value apply(Value dummy) {
		ValueDialog dialog = new ValueDialog(Optional.ofNullable(dummy));
		if(dialog.open() == Window.OK) {
			return dialog.getValue();
		}
		else {
			return null;
		}
	}
}
