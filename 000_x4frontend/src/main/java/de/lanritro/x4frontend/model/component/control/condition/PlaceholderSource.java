/*
 * Wraps a placeholder Key as a Source, using its full qualified name as the ID and handing back
 * the Key unchanged.
 */
package de.lanritro.x4frontend.model.component.control.condition;

import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

/**
 * A placeholder as an item to refer to, by its full name.
 */
public class PlaceholderSource implements Source {

	private final Key key;

	public PlaceholderSource(Key key) {
		this.key = key;
	}

	public Key getSourceItem() {
		return key;
	}

	@Override
	public String getID() {
		return key.getFullQualifiedName();
	}
}
