/*
 * Checks which proposals SubstringMatchContentProposalProvider gives for a text and cursor
 * position, comparing only their contents, in order.
 */
package de.lanritro.designer.webapp.configuration.editor.contentproposal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.jupiter.api.Test;

class SubstringMatchContentProposalProviderTest {

	private static String[] contents(IContentProposal[] proposals) {
		return Arrays.stream(proposals).map(IContentProposal::getContent).toArray(String[]::new);
	}

	@Test
	void offersEveryColourThatHoldsTheTextLeftOfTheCursor() {
		SubstringMatchContentProposalProvider provider = new SubstringMatchContentProposalProvider(List.of("indigo", "blue", "lightBlue", "a.b"));

		// Only the text left of position 3, "BLU", counts: it matches blue and lightBlue
		// regardless of case, and the x after the cursor is ignored.
		assertArrayEquals(new String[] { "blue", "lightBlue" }, contents(provider.getProposals("BLUx", 3)));
		// Cursor 0 leaves an empty text, which every proposal holds, so all are given in list
		// order.
		assertArrayEquals(new String[] { "indigo", "blue", "lightBlue", "a.b" }, contents(provider.getProposals("anything", 0)));
		// The dot is matched as a character, not as a pattern: only a.b holds it.
		assertArrayEquals(new String[] { "a.b" }, contents(provider.getProposals(".", 1)));
		// No match gives null, not an empty array.
		assertNull(provider.getProposals("teal", 4));
	}
}
