package de.lanritro.designer.esb.xsl.event;

/**
 * Listener, der über die Änderungen im Modell informiert wird.
 * 
 */
public interface ViewListener extends ModelChangeListener {
	/**
	 * Called by ViewerNotificationSupport.firePreStructureChanged on every registered listener.
	 */
	void preStructureChanged();
}
