/*
 * Context-menu entry for a SearchableTreeViewer that delegates its work to the key action
 * AddParentElement. It carries the element icon and the same action definition id as that key
 * action.
 */
package de.lanritro.designer.esb.xsl.actions.contextmenu;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.actions.keyactions.selection.AddParentElement;
import de.lanritro.designer.esb.xsl.model.Type;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import org.eclipse.ui.actions.SelectionProviderAction;

public class AddParent extends SelectionProviderAction
{
    private static final String ADD_PARENT_ELEMENT_ID= "de.lanritro.xe.AddParentElement";

    /**
     * Enablement is read from the viewer at query time; the cast assumes the selection provider is
     * the SearchableTreeViewer given to the constructor.
     */
    @Override
    public boolean isEnabled()
    {
        return ((SearchableTreeViewer) getSelectionProvider() ).isEditable();
    }
    
    public AddParent(SearchableTreeViewer viewer)
    {
        super(viewer, CommonMessages.AddParentElement_AddParent);

        setImageDescriptor(Type.ELEMENT.getIcon().getImageDescriptor());
        setActionDefinitionId(ADD_PARENT_ELEMENT_ID);
    }

    @Override
    public void run()
    {
        // A new AddParentElement is created per run, and this action's viewer is not passed to it.
        new AddParentElement().run();
    }}
