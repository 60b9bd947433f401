// Stand-in: org.eclipse.jface.util.Assert of JFace 3.x, which Eclipse 4.34 dropped and GEF/draw2d 3.2 still call.
package org.eclipse.jface.util;

/**
 * Re-creates org.eclipse.jface.util.Assert (removed from JFace; GEF/draw2d 3.2 still call it).
 * Delivered as a fragment of org.eclipse.jface so that it lives in JFace's own org.eclipse.jface.util package.
 */
public final class Assert {
	private Assert() {
	}

	public static boolean isLegal(boolean expression) {
		return org.eclipse.core.runtime.Assert.isLegal(expression);
	}

	public static boolean isLegal(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isLegal(expression, message);
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
