/*
 * Offers field-assist proposals by filtering a fixed list of strings against the text typed before
 * the caret, matched case-insensitively anywhere inside each proposal.
 */
package de.lanritro.designer.webapp.configuration.editor.contentproposal;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class SubstringMatchContentProposalProvider implements IContentProposalProvider {
        private List<String> proposals = new ArrayList<String>();
        public SubstringMatchContentProposalProvider(List<String> proposals) {this.proposals = proposals;}
        /**
         * Called with the field text and caret position; with nothing before the caret every
         * proposal is returned, otherwise null is returned when nothing matches.
         */
        public IContentProposal[] getProposals(String contents, int position) {
                
                if (position==0) {
                    return proposals.stream()
                            .map(ContentProposal::new)
                            .toArray(IContentProposal[]::new);
                }
                
                String substring = contents.substring(0, position);
                // LITERAL makes characters such as dots or brackets in the typed text match
                // themselves; for example "blu" at position 3 finds "LightBlue".
                Pattern pattern = Pattern.compile(substring, Pattern.CASE_INSENSITIVE|Pattern.LITERAL|Pattern.UNICODE_CASE);
                IContentProposal[] filteredProposals = proposals.stream()
                        .filter(proposal->proposal.length()>=substring.length() && pattern.matcher(proposal).find())
                        .map(ContentProposal::new)
                        .toArray(IContentProposal[]::new);
                
                return filteredProposals.length==0 ? null : filteredProposals;
        }
}
