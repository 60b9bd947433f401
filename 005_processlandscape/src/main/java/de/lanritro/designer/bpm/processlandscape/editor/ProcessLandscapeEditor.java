/*
 * Provides the graphical editor for process landscape models on top of the shared process designer
 * editor. When input arrives, setInput reads the repository file through a landscape parser into
 * the inherited process model, then sets icons to 32 pixels and keeps the old size as a zoom
 * level. Parser, document and I/O failures report an error and close the editor. The palette is
 * built once and held in a static field shared by all instances of this editor. Drop checks, the
 * paste action and the editor-kind flags limit the editor to landscape content.
 */
package de.lanritro.designer.bpm.processlandscape.editor;

import de.lanritro.designer.bpm.processlandscape.action.PldPasteComponentAction;
import de.lanritro.designer.bpm.processlandscape.editor.palette.PldPaletteFactory;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.dnd.RepositoryTransferDropTargetListener;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ParserException;
import de.lanritro.x4frontend.model.ProcessLandscapeParser;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.tool.ExtendedSelectionTool;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.dom4j.DocumentException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;

/**
 * Editor for process landscape models
 *
 */
public class ProcessLandscapeEditor extends ProcessDesignerEditor {

    /**
     * Built lazily by getPaletteRoot and then reused by every instance of this editor for the life
     * of the class.
     */
    private static PaletteRoot PROCESSLANDSCAPE_PALETTE_MODEL;

    public static final String ID = "de.lanritro.designer.editor.pld";
    public static final String NAME = "Process Landscape";

    public ProcessLandscapeEditor() {
        paletteWidth = 200;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public final void createPartControl(Composite parent) {
        super.createPartControl(parent);
        FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_ProcessLandscapeEditor"); // NON-NLS
    }

    @Override
    protected PaletteRoot getPaletteRoot() {
        // The palette is created on the first request only; later calls, from any editor instance,
        // return the same root.
        if (PROCESSLANDSCAPE_PALETTE_MODEL == null)
            PROCESSLANDSCAPE_PALETTE_MODEL = PldPaletteFactory.INSTANCE.createPaletteForProcessLandscapeEditor();

        return PROCESSLANDSCAPE_PALETTE_MODEL;
    }

    @Override
    protected void initializeGraphicalViewer() {
        super.initializeGraphicalViewer();
        getGraphicalViewer().getEditDomain().setDefaultTool(new ExtendedSelectionTool());
        FrontEnd.getDefault().getHelpSystem().setHelp(getGraphicalViewer().getControl(), "de.lanritro.x4frontend.help.designer.help_ProcessLandscapeEditor"); // NON-NLS
    }

    @Override
    protected void setInput(IEditorInput input) {
        overrideInput(input);
        try {
            if (input instanceof RepositoryStoreEditorInput) {
                // An inaccessible repository input gets an empty landscape model and returns
                // early, skipping the icon-size step below.
                if (!isAccessible(input)) {
                    process = new ProcessLandscapeModel();
                    return;
                } else {
                    IFileStore fileStore = ((RepositoryStoreEditorInput) input).getFileStore();
                    RepositoryFile file = ((RepositoryStoreEditorInput) input).getFileStore().getFile();
                    // try-with-resources closes the stream whether parsing succeeds or throws.
                    try (InputStream is = fileStore.openInputStream(EFS.NONE, null)) {
                        setPartName(fileStore.getName());

                        final Parser parser = new ProcessLandscapeParser(false);
                        process = parser.parse(Utils.readXML(is), file);
                        checkReassignFlag(parser);

                        // store document to register changes
                        process.setPropertyValue("process.document", fileStore.toURI().getSchemeSpecificPart()); //$NON-NLS-1$
                    }
                }
            }

            // The model is shown with 32-pixel icons, and its saved size becomes a zoom factor so
            // the drawing keeps its apparent scale. For example, with the icons set to 32, a model
            // saved at 48 gets a zoom of 48 / 32 = 1.5.
            originalIconSize = process.getIconSize();
            if (originalIconSize != 32) {
                final SetIconSizeCommand setIcon = new SetIconSizeCommand(process, 32);
                setIcon.execute();
                // The cast to double avoids integer division, so a saved size of 16 gives a zoom
                // of 0.5 rather than 0.
                process.setZoomLevel(originalIconSize / (double) process.getIconSize());
            }
        } catch (ParserException e) {
            String versionString = "";
            // The version hint is added only when the version carried by the parser exception is
            // newer than the running designer version.
            if (ProductVersion.getDesignerVersion().compareTo(e.getVersion()) < 0) {
                versionString = "\n\nThis process landscape has been modified with a newer version of X4 Designer (" + e.getVersion()
                + ") and might be incompatible.";
            }
            DialogFactory.openExtendedError(FrontEnd.getDefault().getActiveWorkbenchShell(), "Parser Error",
                    "Could not open the editor.\nSee error log for details." + versionString);
            FrontEnd.getDefault().logException(e);
            // Closes the editor once the error has been shown and logged.
            close(false);
        } catch (DocumentException | CoreException | IOException e) {
            handleLoadingException(e);
            close(false);
        }
    }

    @Override
    protected boolean isDropAllowedInEditor(ProcessType[] processType) {
        // Accepts a drop when at least one of the given types is LANDSCAPE. An empty array gives
        // false.
        return Arrays.stream(processType).anyMatch(ProcessType.LANDSCAPE::equals);
    }

    @Override
    protected void registerEditorSpecificActions() {
        // Registers the landscape paste action, which accepts only landscape models and only this
        // editor type.
        registerSelectionAction(new PldPasteComponentAction(this));
    }

    @Override
    protected void initializeRepositoryTransferDropTargetListener() {
        getGraphicalViewer().addDropTargetListener(new RepositoryTransferDropTargetListener(getGraphicalViewer()));
    }

    @Override
    public boolean isWrfEditor() {
        return false;
    }

    @Override
    public boolean isBpmEditor() {
        return false;
    }

    @Override
    public boolean isPldEditor() {
        // Of the three editor-kind flags, only this one returns true here.
        return true;
    }
}
