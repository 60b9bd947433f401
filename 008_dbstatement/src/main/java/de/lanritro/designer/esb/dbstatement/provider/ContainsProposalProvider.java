/*
 * Content-assist provider that offers each stored proposal containing the typed text anywhere in
 * it, ignoring case.
 */
package de.lanritro.designer.esb.dbstatement.provider;

import java.util.ArrayList;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class ContainsProposalProvider implements IContentProposalProvider {

    private String[] proposals;
    
    public ContainsProposalProvider(String[] proposals) {
        this.proposals = proposals;
    }
    
    @Override
    public IContentProposal[] getProposals(String contents, int position) {

        ArrayList<ContentProposal> list = new ArrayList<>();
        
        // The cursor position is ignored, empty contents match all proposals, and matches keep
        // array order; for example, "ord" yields "ORDERS".
        for(String proposalString : proposals) {
            if(proposalString.toLowerCase().contains(contents.toLowerCase())) {
                list.add(new ContentProposal(proposalString));
            }
        }
        
        return list.toArray(new IContentProposal[list.size()]);
    }
    
    public void setProposals(String[] items) {
        this.proposals = items;
    }

}
