/*
 * Checks that content assist proposes only the rest of the word before the caret, whether or not
 * more text follows it. It also checks that an accepted proposal is inserted rather than replacing
 * the cell's text.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.junit.jupiter.api.Test;

class DMNTextCellEditorTest {

	@Test
	void aProposalIsTheRestOfTheWordAndIsInsertedAtTheCaret() {
		assertEquals("mium", new DMNTextCellEditorContentAssistProvider(List.of("f:premium")).getProposals("> f:pre", 7)[0].getContent());
		assertEquals("mium", new DMNTextCellEditorContentAssistProvider(List.of("f:premium")).getProposals("f:pre > 1", 5)[0].getContent());
		// An anonymous subclass reads the protected proposalAcceptanceStyle field.
		assertEquals(ContentProposalAdapter.PROPOSAL_INSERT, new DMNTextCellEditor(true) {
			int acceptance() {
				return proposalAcceptanceStyle;
			}
		}.acceptance());
	}
}
