/*
 * Sets PrefUtil's private uiPreferenceStore field by reflection to an in-memory PreferenceStore.
 */
package de.lanritro.x4frontend.test;

import java.lang.reflect.Field;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * A multi-page editor reads the workbench's preferences when it is made; the tests run without a workbench, so the
 * preferences are kept in memory.
 */
public final class WorkbenchPreferences {

	private WorkbenchPreferences() {
	}

	/**
	 * Gives the workbench's preferences a store in memory, once for all tests.
	 */
	public static synchronized void install() throws ReflectiveOperationException {
		Field preferences = PrefUtil.class.getDeclaredField("uiPreferenceStore"); //$NON-NLS-1$
		preferences.setAccessible(true);
		// The store is set only if none exists, so repeated calls from several test classes keep
		// the first store and its values.
		if (preferences.get(null) == null) {
			preferences.set(null, new PreferenceStore());
		}
	}
}
