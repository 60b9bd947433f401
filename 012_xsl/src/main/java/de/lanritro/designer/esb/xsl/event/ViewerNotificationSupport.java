/*
 * Tells each registered listener that a structure change is about to happen; every listener must
 * be a ViewListener, or the cast throws ClassCastException.
 */
package de.lanritro.designer.esb.xsl.event;

public class ViewerNotificationSupport extends NotificationSupport {

	public void firePreStructureChanged() {
		for(ModelChangeListener listener : listeners) {
			((ViewListener) listener).preStructureChanged();
		}
	}
}
