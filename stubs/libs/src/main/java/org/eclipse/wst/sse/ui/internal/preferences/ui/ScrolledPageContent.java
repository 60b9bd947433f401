// Stand-in for WST's ScrolledPageContent, which is not on Maven Central: a scrolled composite that reflows its content.
package org.eclipse.wst.sse.ui.internal.preferences.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * A scrolled area whose content is laid out again by {@link #reflow(boolean)}.
 */
public class ScrolledPageContent extends SharedScrolledComposite {

	public ScrolledPageContent(Composite parent, int style) {
		// Sets no content, unlike WST's class, which makes a body composite for it.
		super(parent, style);
	}
}
