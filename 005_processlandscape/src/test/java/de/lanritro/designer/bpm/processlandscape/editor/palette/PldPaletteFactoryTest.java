/*
 * Builds the process landscape palette through the factory's singleton and checks the labels of
 * its two drawers. It also checks what the creation factory behind the second landscape element
 * produces, and that the palette has no default entry.
 */
package de.lanritro.designer.bpm.processlandscape.editor.palette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;

/**
 * The process landscape's palette: its elements and the drawing tools, without a default tool (the editor sets its
 * own).
 */
class PldPaletteFactoryTest {

	/**
	 * PaletteContainer.getChildren returns a raw List, so each child is cast to PaletteEntry to
	 * get its label.
	 */
	private static List<String> labels(PaletteContainer container) {
		return ((List<?>) container.getChildren()).stream().map(entry -> ((PaletteEntry) entry).getLabel()).collect(Collectors.toList());
	}

	@Test
	void thePaletteHasTheLandscapeElementsAndTheDrawingTools() {
		PaletteRoot palette = PldPaletteFactory.INSTANCE.createPaletteForProcessLandscapeEditor();

		assertEquals(List.of("Process Landscape Elements", "Drawing"), labels(palette));
		PaletteContainer elements = (PaletteContainer) palette.getChildren().get(0);
		assertEquals(List.of("Block Arrow", "Data Object"), labels(elements));
		CombinedTemplateCreationEntry element = (CombinedTemplateCreationEntry) elements.getChildren().get(1);
		// Asking the entry's creation factory for a new object shows what the tool would create,
		// without running the tool itself.
		assertTrue(((CreationFactory) element.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY)).getNewObject() instanceof ProcessLandscapeElementModel);
		assertEquals(List.of("Connector", "Rectangle", "Ellipse", "Text", "Polygon", "Polyline", "Line", "Image"),
				labels((PaletteContainer) palette.getChildren().get(1)));
		assertNull(palette.getDefaultEntry());
	}
}
