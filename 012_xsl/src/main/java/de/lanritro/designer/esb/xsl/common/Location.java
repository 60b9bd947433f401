// Missing class of the first commit, written from its callers in 012_xsl.
package de.lanritro.designer.esb.xsl.common;

import de.lanritro.common.lang.CommonMessages;

/**
 * Where a node goes relative to a target node: as its child, or as its sibling before or after it.
 */
public enum Location {
	/**
	 * ON, BEFORE, AFTER is the declaration order that values() and ordinal() report.
	 */
	ON(CommonMessages.Location_on),
	BEFORE(CommonMessages.Location_before),
	AFTER(CommonMessages.Location_after);

	/**
	 * Taken from CommonMessages when the enum is loaded and never changed afterwards.
	 */
	private final String label;

	Location(String label) {
		this.label = label;
	}

	/**
	 * @return the text the dialogs show for this location
	 */
	public String getLabel() {
		return label;
	}
}
