/*
 * Adapts a Consumer to an SWT selection listener, so buttons can take lambdas or method
 * references; only widgetSelected forwards the event, and default selection keeps
 * SelectionAdapter's empty handler.
 */
package de.lanritro.designer.esb.nativeadapter;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DelegateSelectionListener extends SelectionAdapter {
	private final Consumer<SelectionEvent> eventHandler;
	
	public DelegateSelectionListener(Consumer<SelectionEvent> eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		this.eventHandler.accept(event);
	}
}
