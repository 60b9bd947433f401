/*
 * Text cell editor for rule expressions that adds Ctrl+Space content assist and can turn
 * validation off. The proposal list comes from setContentProposals and is attached to the control
 * each time activateCell runs. The popup listener and commit share the skipNextAutoCommit flag, so
 * a commit fired while proposals are shown keeps the editor open.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor;

import de.lanritro.x4frontend.FrontEnd;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DMNTextCellEditor extends TextCellEditor {
	
	/**
	 * When true, commits bypass validation and no error decoration is shown.
	 */
	private boolean skipValidation;
	/**
	 * Set when the proposal popup opens and cleared by the next commit, whatever that commit's
	 * outcome.
	 */
	private boolean skipNextAutoCommit = false;
	
	public DMNTextCellEditor() {
		// Validation is on by default.
		this(false);
	}

	public DMNTextCellEditor(boolean skipValidation) {
		this.skipValidation = skipValidation;
		setErrorDecorationEnabled(!skipValidation);
		setDecorationPositionOverride(SWT.TOP | SWT.LEFT);
		// The proposals hold only the rest of the word, to be inserted at the caret.
		proposalAcceptanceStyle = ContentProposalAdapter.PROPOSAL_INSERT;
	}
	
	@Override
	public boolean commit(SelectionLayer.MoveDirectionEnum direction, boolean closeAfterCommit) {
		// Keep the editor open when the commit was triggered while the proposal popup was open
		boolean commit = super.commit(direction, closeAfterCommit && !skipNextAutoCommit, skipValidation);
		// Reset here so that only the first commit after the popup opened is kept from closing the
		// editor.
		skipNextAutoCommit = false;
		return commit;
	}
	
	public boolean getSkipValidation() {
		return skipValidation;
	}
	
	public void setSkipValidation(boolean skipValidation) {
		// Keeps the error decoration in step with the validation flag.
		this.skipValidation = skipValidation;
		setErrorDecorationEnabled(!skipValidation);
	}
	
	public void setContentProposals(List<String> proposals) {
		// Takes effect at the next activateCell, which reads the provider when it builds the
		// adapter.
		proposalProvider = new DMNTextCellEditorContentAssistProvider(proposals);
	}
	
	@Override
	protected Control activateCell(Composite parent, Object originalCanonicalValue) {
		Control control = super.activateCell(parent, originalCanonicalValue);
		try {
			// The empty character array means no typed character opens the popup, so Ctrl+Space is
			// the only trigger.
			ContentProposalAdapter contentProposalAdapter = new ContentProposalAdapter(control, new TextContentAdapter(), proposalProvider, KeyStroke.getInstance("Ctrl+Space"), new char[0]);
			contentProposalAdapter.addContentProposalListener(new IContentProposalListener2() {
				
				@Override
				public void proposalPopupOpened(ContentProposalAdapter adapter) {
					skipNextAutoCommit = true;
				}
				
				@Override
				public void proposalPopupClosed(ContentProposalAdapter adapter) {
				}
			});
			configureContentProposalAdapter(contentProposalAdapter);
		} catch (ParseException e) {
			// If the key stroke cannot be parsed, the failure is logged and the cell is still
			// returned, without content assist.
			FrontEnd.getDefault().logException(e);
		}
		return control;
	}
	
}
