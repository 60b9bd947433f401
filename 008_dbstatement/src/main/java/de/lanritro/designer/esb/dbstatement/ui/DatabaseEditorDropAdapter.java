/*
 * Base drop adapter for the database editor's viewers. It reads the dragged items from the local
 * selection transfer rather than from the drop data, and offers them to subclasses cast to a
 * wanted type.
 */
package de.lanritro.designer.esb.dbstatement.ui;

import de.lanritro.designer.esb.dbstatement.DatabaseEditor;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;

abstract public class DatabaseEditorDropAdapter extends ViewerDropAdapter {

    protected DatabaseEditor editor;
    
    public DatabaseEditorDropAdapter(Viewer viewer, DatabaseEditor editor) {
        super(viewer);
        this.editor = editor;
    }

    private LocalSelectionTransfer getTransfer(){
        return LocalSelectionTransfer.getTransfer();
    }

    protected ISelection getTransferSelection() {
        return getTransfer().getSelection();
    }


    /**
     * Only the first element of a TreeSelection is looked at; another kind of selection, or an
     * empty one, gives an empty result.
     */
    public <T> Optional<T> getCastedSelection(Class<T> clazz) {
        return Utils.<TreeSelection>castedOptionalOfNullable(TreeSelection.class, getTransferSelection())
                .map(TreeSelection::getFirstElement)
                .map(Utils.castedOrNull(clazz));
    }
}
