package de.lanritro.designer.esb.xsl.output;

import de.lanritro.designer.esb.xsl.XSLTEditorMultiPage;
import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4frontend.view.output.OutputView;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Output view that remembers one transformation result per XSLT editor in the shared state.
 * Showing an output stores it under the active editor. Activating a part shows the stored output
 * of the active editor, if there is one, and closing an editor drops its entry.
 */
public class OutputViewXsl extends OutputView {
	public final static String NAME = "Output";
	public final static String ID = "de.lanritro.x4frontend.views.outputxsl";

	public OutputViewXsl() {
		super();
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		super.partClosed(partRef);

		// The entry removed is the one keyed by the part being closed.
		IWorkbenchPart closedPart = partRef.getPart(false);
		if (closedPart instanceof XSLTEditorMultiPage) {
			OutputViewStateXsl.INSTANCE
					.removeTransformationOutput((XSLTEditorMultiPage) closedPart);
		}

	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		super.partActivated(partRef);

		// Looks at the page's active editor rather than the part that was activated, so activating
		// another view still shows the output of the current editor.
		IEditorPart editor = partRef.getPage().getActiveEditor();
		if (editor instanceof XSLTEditorMultiPage) {
			// When the editor has no stored output, the content shown is left as it is.
			if (OutputViewStateXsl.INSTANCE.getTransformationOutputs()
					.containsKey(editor)) {
				largeContentToggle.applyContent(OutputViewStateXsl.INSTANCE
						.getTransformationOutputs().get(editor));
			}
		}
	}

	public void showTransformationOutput(Document transformationOutput) {
		// The output is stored before it is displayed, so switching back to this editor later can
		// show it again.
		OutputViewStateXsl.INSTANCE
				.addTransformationOutput((XSLTEditorMultiPage) getViewSite()
						.getPage().getActiveEditor(), transformationOutput);

		largeContentToggle.applyContent(transformationOutput);				
	}

}
