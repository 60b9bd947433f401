/*
 * Builds the component palette for the landscape editor through a single shared instance. The
 * editor calls createPaletteForProcessLandscapeEditor, which adds a landscape elements drawer
 * first and the inherited drawing drawer second. Each entry is registered through the parent's
 * addComponentToPalette with a label, a description, a model class and two icon sizes.
 */
package de.lanritro.designer.bpm.processlandscape.editor.palette;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerPaletteFactory;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;

/**
 * Palette factory for the process landscape editor.
 *
 */
@SuppressWarnings("restriction")
public class PldPaletteFactory extends ProcessDesignerPaletteFactory {
    public static final PldPaletteFactory INSTANCE = new PldPaletteFactory();

    /**
     * The constructor is private, so INSTANCE is the only factory.
     */
    private PldPaletteFactory() {
    }

    /**
     * Creates PaletteRoot for the Process Landscape editor
     */
    public PaletteRoot createPaletteForProcessLandscapeEditor() {
        final PaletteRoot palette = new PaletteRoot();
        palette.setLabel(Messages.ProcessDesignerPaletteFactory_components);

        // The order of the add calls sets the display order, so landscape elements appear above
        // the drawing tools.
        palette.add(createProcessLandscapeElements()); // Process Landscape Elements
        palette.add(createDrawingDrawer()); // Drawing Tools
        return palette;
    }

    /**
     * Create the "Process Landscape Elements" drawer.
     *
     * @return the Process Elements PaletteContainer
     */
    private PaletteContainer createProcessLandscapeElements() {
        // This drawer holds the block arrow shape and the landscape element data object.
        final PaletteDrawer drawingDrawer = new PaletteDrawer("Process Landscape Elements");

        // arrows and shapes
        addComponentToPalette(drawingDrawer, "Block Arrow", "Draw Block Arrow", BlockArrowModel.class,
                Icons.SHAPE_BLOCKARROW_TINY, Icons.SHAPE_BLOCKARROW_SMALL);

        //data objects
        addComponentToPalette(drawingDrawer, Messages.ProcessDesignerPaletteFactory_dataobject, Messages.ProcessDesignerPaletteFactory_bpm_data_desc,
                ProcessLandscapeElementModel.class, Icons.PROCESSLANDSCAPE_ELEMENT_ICON_TINY, Icons.PROCESSLANDSCAPE_ELEMENT_ICON_SMALL);

        return drawingDrawer;
    }

}
