/*
 * Lets a text field accept a drag of a file from the Resources folder of the editor's own project
 * and writes its path relative to that folder into the field. As in the process adapter, the file
 * comes from the local selection transfer, dragEnter marks the drop as accepted or refused, and
 * drop sets the text.
 */
package de.lanritro.designer.webapp.configuration.editor.dnd;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;

import java.util.Optional;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Text;

public class WebappResourcesDropTargetAdapter extends DropTargetAdapter {
    private Text texfield;
    private Project currentWebappProject;

    /**
     * The project given here is the one each dragged file's project is compared with; a file from
     * another project is refused.
     */
    public WebappResourcesDropTargetAdapter(Text texfield, Project project) {
        super();
        this.texfield=texfield;
        this.currentWebappProject = project;
    }
    
    @Override
    public void dragEnter(DropTargetEvent event) {
        Optional<RepositoryFile> selectedRepositoryFile = getRepositoryFileFromSelection();
        // Unlike the process adapter there is no file-type or private-file check, so any file
        // whose first project segment is Resources passes.
        if(
            selectedRepositoryFile.isPresent()
          &&selectedRepositoryFile.get().getPath().isFile()
          &&this.currentWebappProject.equals(selectedRepositoryFile.get().getProject())
          &&!selectedRepositoryFile.get().getPath().getProjectSegments().isEmpty()
          &&selectedRepositoryFile.get().getPath().getProjectSegments().get(0).equals("Resources")
          
        ) {
            // Signals acceptance only; the file itself is not moved.
            event.detail=DND.DROP_MOVE;
            return;
        }
        
        event.detail = DND.DROP_NONE;
    }
    
    @Override
    public void drop(DropTargetEvent event) {
        Optional<RepositoryFile> selectedRepositoryFile = getRepositoryFileFromSelection();
        if(
            selectedRepositoryFile.isPresent()
        ) {
            // Drops only the leading Resources segment; for Resources, img, logo.png the field
            // becomes img/logo.png.
            this.texfield.setText(
                    String.join("/", selectedRepositoryFile.get().getPath().getProjectSegments().subList(1, selectedRepositoryFile.get().getPath().getProjectSegments().size()))
            );
        }  
        
    }
    
    private Optional<RepositoryFile> getRepositoryFileFromSelection(){
        ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
        // Same lookup as the process adapter: an empty selection, or a wrong selection or element
        // type, gives an empty Optional.
        return Optional.ofNullable(selection)
                .filter(TreeSelection.class::isInstance)
                .map(TreeSelection.class::cast)
                .map(StructuredSelection::getFirstElement)
                .filter(NavigatorTreeItem.class::isInstance)
                .map(NavigatorTreeItem.class::cast)
                .map(NavigatorTreeItem::getFile);
    }
}
