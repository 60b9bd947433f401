/*
 * Accepts a repository navigator file dropped on the database tree when it is an .fa flow adapter
 * whose root element names the JDBC adapter, then loads that adapter's database structure into the
 * editor. validateDrop checks the transfer type, the extension and the file content, in that
 * order; performDrop relies on that check.
 */
package de.lanritro.designer.esb.dbstatement.ui;

import de.lanritro.designer.esb.dbstatement.DatabaseEditor;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;

import java.io.IOException;
import java.util.Optional;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.TransferData;

public class DatabaseTreeViewerDropAdapter extends DatabaseEditorDropAdapter {

    public DatabaseTreeViewerDropAdapter(Viewer viewer, DatabaseEditor editor) {
        super(viewer, editor);
    }

    @Override
    public boolean performDrop(Object data) {
        // The file is taken from the local selection again, not from the data argument.
        getCastedSelection(NavigatorFileTreeItem.class)
               .map(NavigatorFileTreeItem::getFile)
               .ifPresent(editor::loadDBStructure);

        // The editor is marked dirty and true is returned even when no navigator item was found.
        editor.markDirty(true);
        return true;
    }

    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {
        if (!(LocalSelectionTransfer.getTransfer().isSupportedType(transferType))) {
            return false;
        }

        // The cheap checks come first, so the file is opened only for an .fa file.
        if(!getCastedSelection(NavigatorFileTreeItem.class)
                .map(NavigatorFileTreeItem::getFile)
                .map(RepositoryFile::getExtension)
                .filter("fa"::equals)
                .isPresent()) {
            return false;
        }

        // The file is read on every call and the stream is closed by try-with-resources; the
        // earlier check ensures that get finds a value.
        try(RepositoryInputStream ris = new RepositoryInputStream(getCastedSelection(NavigatorFileTreeItem.class)
                .map(NavigatorFileTreeItem::getFile)
                .get())) {

            // only flow adapters using the JDBC adapter code are accepted
            return Optional.ofNullable(Utils.readXML(ris).getRootElement().attribute("code"))
            .map(Attribute::getValue)
            .filter("de.lanritro.integration.adapter.jdbc.DB"::equals)
            .isPresent();
        } catch (DocumentException | IOException e) {
            FrontEnd.getDefault().logException(e);
            return false;
        }
    }
}
