/*
 * Lets a text field accept a drag from the repository navigator and fills it with the path of a
 * dropped service file. The dragged item is read from the shared local selection, not from the
 * drop event's data. dragEnter decides acceptance by setting the event's detail, and drop writes
 * the file's project path without its first two segments.
 */
package de.lanritro.designer.webapp.configuration.editor.dnd;

import de.lanritro.x4.server.shared.project.beans.FileType;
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

public class WebappProcessDropTargetAdapter extends DropTargetAdapter {
    private Text texfield;
    private Project currentWebappProject;

    public WebappProcessDropTargetAdapter(Text texfield, Project project) {
        super();
        this.texfield=texfield;
        this.currentWebappProject = project;
    }
    
    @Override
    public void dragEnter(DropTargetEvent event) {
        Optional<RepositoryFile> selectedRepositoryFile = getRepositoryFileFromSelection();
        // Accepts only a non-private wrf file inside this editor's project whose first project
        // segment is Services; anything else sets DROP_NONE.
        if(
            selectedRepositoryFile.isPresent()
          &&selectedRepositoryFile.get().getPath().isFile()
          &&this.currentWebappProject.equals(selectedRepositoryFile.get().getProject())
          &&!selectedRepositoryFile.get().getPath().getProjectSegments().isEmpty()
          &&selectedRepositoryFile.get().getPath().getProjectSegments().get(0).equals("Services")
          &&FileType.extractFileType(selectedRepositoryFile.get().toString())==FileType.wrf
          &&!selectedRepositoryFile.get().getPath().isPrivateFile()
          
        ) {
            // DROP_MOVE only signals that the drop is accepted; no file is moved by this class.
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
            // Joins the segments after the first two; for Services, a, b, c.wrf the field becomes
            // b/c.wrf. Only presence is checked here, the other rules sit in dragEnter.
            this.texfield.setText(
                    String.join("/", selectedRepositoryFile.get().getPath().getProjectSegments().subList(2, selectedRepositoryFile.get().getPath().getProjectSegments().size()))
            );
        }  
        
    }
    
    private Optional<RepositoryFile> getRepositoryFileFromSelection(){
        ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
        // A missing selection, a null first element, a selection that is not a TreeSelection, or
        // an element that is not a NavigatorTreeItem yields an empty Optional.
        return Optional.ofNullable(selection)
                .filter(TreeSelection.class::isInstance)
                .map(TreeSelection.class::cast)
                .map(StructuredSelection::getFirstElement)
                .filter(NavigatorTreeItem.class::isInstance)
                .map(NavigatorTreeItem.class::cast)
                .map(NavigatorTreeItem::getFile);
    }
}
