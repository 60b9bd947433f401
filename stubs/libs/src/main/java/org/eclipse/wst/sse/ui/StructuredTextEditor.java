// Stand-in for WST's StructuredTextEditor, which is not on Maven Central: a text editor with the members called.
package org.eclipse.wst.sse.ui;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;

/**
 * A text editor of structured (XML) documents.
 */
public class StructuredTextEditor extends TextEditor {

	/**
	 * @return the editor's viewer
	 */
	public StructuredTextViewer getTextViewer() {
		return (StructuredTextViewer) getSourceViewer();
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		return new StructuredTextViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
	}
}
