package de.lanritro.designer.esb.xsl.common;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Accesses the system clipboard.
 * 
 * 
 */
public final class ClipBoard {

	/**
	 * Sets the given string as system clipboard content.
	 * 
	 * @param clipboardContent
	 *            the content
	 */
	public void setClipboardContents(String clipboardContent) {

		// Display.getCurrent() only returns a display on the UI thread, so this must be called
		// from there.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new String[] { clipboardContent },
				new Transfer[] { TextTransfer.getInstance() });
		// Each call creates and disposes its own Clipboard, so no native handle outlives the call.
		clipboard.dispose();
	}

	
	/**
	 * Gets the current string content of the clipboard or an empty string.
	 * 
	 * @return the content or an empty string
	 */
	public String getClipboardContents() {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		String clipboardContent = (String) clipboard.getContents(TextTransfer
				.getInstance());
		clipboard.dispose();
		// getContents returns null when the clipboard holds no text, so callers always get a
		// non-null string.
		if (clipboardContent != null) {
			return clipboardContent;
		} else {
			return "";
		}
	}
}
