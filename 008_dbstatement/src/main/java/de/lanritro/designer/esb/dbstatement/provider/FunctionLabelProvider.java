/*
 * Gives a viewer its text for elements of one class by applying the caller's function, so one
 * provider class serves each model type.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import java.util.function.Function;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the elements of one type by a function; other elements get no text.
 *
 * @param <T> the type of the elements
 */
public class FunctionLabelProvider<T> extends LabelProvider {

	private final Class<T> type;
	private final Function<T, String> text;

	public FunctionLabelProvider(Class<T> type, Function<T, String> text) {
		this.type = type;
		this.text = text;
	}

	@Override
	public String getText(Object element) {
		// isInstance is false for null, so a null element also gets an empty label and never
		// reaches the function.
		return type.isInstance(element) ? text.apply(type.cast(element)) : ""; //$NON-NLS-1$
	}
}
