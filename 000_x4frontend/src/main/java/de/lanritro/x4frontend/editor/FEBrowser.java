/*
 * Holds a single constant, the browser subfolder of the front end's temporary folder; the class
 * can't be instantiated.
 */
package de.lanritro.x4frontend.editor;

import java.io.File;

import de.lanritro.x4frontend.FrontEnd;

/**
 * The designer's browser of results, such as the output of a transformation.
 */
public final class FEBrowser {

	/** The folder of the result files shown. */
	public static final File BROWSER_TMP_FOLDER = new File(FrontEnd.TMP_FOLDER, "browser"); //$NON-NLS-1$

	private FEBrowser() {
	}
}
