/*
 * Base view that adds itself as a part listener on its page once its control is created, removes
 * itself on dispose, and shows one text output through the nested toggle. The two part callbacks
 * here do nothing, and a subclass overrides them to react to the page's parts. The toggle keeps
 * the full output string, so its link can show the output whole after a cut display.
 */
package de.lanritro.x4frontend.view.output;

import java.nio.charset.StandardCharsets;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4frontend.Messages;

/**
 * A view that shows the output of a run, such as a transformation's result, as text. It follows the parts of its
 * page, so that a subclass can show the output that belongs to the active editor.
 */
public class OutputView extends ViewPart implements IPartListener2 {

	/** Shows the output; a long one first only in part. */
	protected LargeContentToggle largeContentToggle;

	@Override
	public void createPartControl(Composite parent) {
		largeContentToggle = new LargeContentToggle(parent);
		getSite().getPage().addPartListener(this);
	}

	@Override
	public void dispose() {
		// Removed before super.dispose, so the listener does not outlive the view.
		getSite().getPage().removePartListener(this);
		super.dispose();
	}

	@Override
	public void setFocus() {
		largeContentToggle.text.setFocus();
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
	}

	/**
	 * The text of an output: one longer than {@value #LIMIT} characters is shown in part, with a link that shows it
	 * whole.
	 */
	protected static class LargeContentToggle {

		/** The number of characters shown of a long output until the user asks for all. */
		public static final int LIMIT = 200_000;

		private final Composite composite;
		private final StyledText text;
		private final Link showAll;
		/**
		 * Starts empty so the constructor can show something before any document arrives.
		 */
		private String content = ""; //$NON-NLS-1$

		LargeContentToggle(Composite parent) {
			composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout());
			showAll = new Link(composite, SWT.NONE);
			showAll.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			// Clicking the link shows the stored content without cutting it.
			showAll.addListener(SWT.Selection, event -> show(content, false));
			text = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
			text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			text.setFont(JFaceResources.getTextFont());
			show(content, true);
		}

		/**
		 * Shows the document's content, read as UTF-8.
		 */
		public void applyContent(Document document) {
			// Stored as well as shown, because the link's listener reads this field.
			content = new String(document.getContent(), StandardCharsets.UTF_8);
			show(content, true);
		}

		private void show(String output, boolean cut) {
			// Only a cut request on text over LIMIT is shortened: 250,000 characters show as the
			// first 200,000 plus the link, and show(content, false) never cuts.
			boolean partly = cut && output.length() > LIMIT;
			text.setText(partly ? output.substring(0, LIMIT) : output);
			showAll.setText(partly ? "<a>" + Messages.OutputView_showAll + "</a>" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			((GridData) showAll.getLayoutData()).exclude = !partly;
			// The link is excluded from the grid layout as well as hidden, so it takes no space
			// when not needed; layout(true) then reflows the composite.
			showAll.setVisible(partly);
			composite.layout(true);
		}
	}
}
