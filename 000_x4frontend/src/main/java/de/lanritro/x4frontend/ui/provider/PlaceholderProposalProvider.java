/*
 * Builds completion proposals from a shared list of placeholder names, based on how many % signs
 * stand before the cursor.
 */
package de.lanritro.x4frontend.ui.provider;

import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

/**
 * Proposes placeholders (%NAME%) for a text field: inside an open placeholder (an odd number of % before the cursor)
 * those that begin with what was typed of it, case ignored, each proposing the rest of its name; elsewhere all of
 * them, whole.
 */
public class PlaceholderProposalProvider implements IContentProposalProvider {

	private final List<String> placeholders;

	/**
	 * @param placeholders the placeholders, read anew at each proposal, so the list may still grow
	 */
	public PlaceholderProposalProvider(List<String> placeholders) {
		this.placeholders = placeholders;
	}

	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		// Only the text before the cursor counts, so position must lie between 0 and the length of
		// contents.
		String before = contents.substring(0, position);
		// For example, "Hello %DA" with the cursor at its end contains one % and so is open.
		// "%DATE% x" contains two and so is closed.
		boolean open = before.chars().filter(character -> character == '%').count() % 2 == 1;
		// typed includes the leading %, so with typed "%DA" the placeholder "%DATE%" matches and
		// proposes the rest, "TE%". When nothing is open, typed is empty, and regionMatches over a
		// length of 0 matches every placeholder, which is then proposed whole.
		String typed = open ? before.substring(before.lastIndexOf('%')) : ""; //$NON-NLS-1$
		// The lock is taken on the list itself, so code that fills the list while holding the same
		// monitor cannot change it while it is being streamed.
		synchronized (placeholders) {
			return placeholders.stream().filter(placeholder -> placeholder.regionMatches(true, 0, typed, 0, typed.length()))
					.map(placeholder -> new ContentProposal(placeholder.substring(typed.length()), placeholder, null))
					.toArray(IContentProposal[]::new);
		}
	}
}
