/*
 * Supplies content-assist proposals for the rule text editor by reading the word just before the
 * caret and offering the given proposals that start with it. Each proposal inserts only the
 * remaining characters and carries a description chosen by its two-character prefix.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class DMNTextCellEditorContentAssistProvider implements IContentProposalProvider {
	
	private List<String> proposals = new ArrayList<>();
	/**
	 * Holds the prefix read by the last getProposals call.
	 */
	private String filterString = "";
	
	public DMNTextCellEditorContentAssistProvider(List<String> proposals) {
		this.proposals = proposals;
	}
	
	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		// The [_\d\w:]* prevents "." from being matched
		Pattern p = Pattern.compile("[\\w\\d_:]*[\\w_]*");
		// Matching the reversed text from its start picks up the run of word characters and colons
		// that ends at the caret: for "a + v:na" with the caret at the end, the reversed text is
		// "an:v + a", which yields the prefix "v:na".
		Matcher m = p.matcher(new StringBuilder(contents.substring(0, position)).reverse());
		if(m.find())
			filterString = new StringBuilder(m.group()).reverse().toString();
		// A blank prefix lets every proposal through; otherwise "v:na" keeps "v:name" and inserts
		// "me".
		return proposals.stream()
				.filter(proposal -> Strings.isNullOrEmpty(filterString.trim()) || proposal.startsWith(filterString))
				.map(proposal -> new ContentProposal(proposal.substring(filterString.trim().length()),  proposal, getDescription(proposal))).collect(Collectors.toList()).toArray(new IContentProposal[0]);
	}	
	
	private String getDescription(String name) {
		// The two-character prefix selects the label, and the rest of the name follows on a second
		// line, except for case states; other prefixes give no description.
		switch (name.substring(0, 2)) {
		case "v:":
			return "Variable\n" + name.substring("v:".length());
		case "f:":
			return "Case feature\n" + name.substring("f:".length());
		case "p:":
			return "Custom placeholder\n" + name.substring("p:".length());
		case "c:":
			return "Case state";
		}
		return null;
	}

}
