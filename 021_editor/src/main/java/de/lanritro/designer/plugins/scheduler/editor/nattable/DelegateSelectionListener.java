/*
 * Turns a Consumer of SelectionEvent into an SWT selection listener so callers can pass lambdas or
 * method references.
 */
package de.lanritro.designer.plugins.scheduler.editor.nattable;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Generifies SelectionListener to avoid duplicating code
 *
 */
public class DelegateSelectionListener extends SelectionAdapter {

	private final Consumer<SelectionEvent> eventHandler;

	public DelegateSelectionListener(Consumer<SelectionEvent> eventHandler) {
		this.eventHandler = eventHandler;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only plain selection is forwarded; default selection keeps the inherited empty handler.
		this.eventHandler.accept(event);
	}

}
