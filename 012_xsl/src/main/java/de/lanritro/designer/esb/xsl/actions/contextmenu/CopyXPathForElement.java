/*
 * Builds an XPath for one node by walking its parent chain to the top and places the text on the
 * clipboard through ClipBoard.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.ClipBoard;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Node;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Action to copy Xpath a source element into the clipboard.
 * 
 */
public class CopyXPathForElement extends SelectionProviderAction
{
    private Node element;
    
    public CopyXPathForElement(ISelectionProvider provider,Node element)
    {
        super(provider,CommonMessages.CopyXPathForElement_name);
        this.element = element;
    }

    @Override
    public void run()
    {
        ClipBoard clipboard = new ClipBoard();
        
        StringBuilder sb = new StringBuilder();
        // Each step first prepends "/" and then its own expression, so the string grows right to
        // left with a trailing slash. Namespaced names become *[local-name()='x' and
        // namespace-uri()='u'], other names stay bare, and attributes get "@". For example, root
        // a, child b and attribute c without namespaces give "@c/", then "b/@c/", then "a/b/@c/".
        for (Node n = element; n != null; n = n.getParent())
        {
            sb.insert(0,'/');
            String namespaceURI = n.getName().getNamespaceURI();
            String expr;
            if (namespaceURI != null && !namespaceURI.isEmpty())
            {
                expr = new StringBuilder("*[local-name()='").append(n.getName().getLocalPart()).append("' and namespace-uri()='").append(namespaceURI).append("']").toString();
            }
            else
            {
                expr = n.getName().getLocalPart();
            }
            
            if (n instanceof Attribute)
            {
                expr = new StringBuilder("@").append(expr).toString();
            }
            sb.insert(0, expr);
        }
        // Drops the trailing slash, giving "a/b/@c" in the example, with no leading slash. The
        // element must be non-null; with an empty builder, substring(0, -1) would throw.
        String xpath = sb.substring(0,sb.length()-1);


        
        clipboard.setClipboardContents(xpath);
    }

}
