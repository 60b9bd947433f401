/*
 * Adds a palette contribution to ExtensionRegistry before the tests, then builds both palettes
 * from the BpmPaletteFactory singleton. The tests check the labels and order of the drawers, the
 * number of entries, and what the entries create. The helpers find drawers and entries by index,
 * so the expected lists fix the order of both. The contribution has to be in the registry before
 * the palette is built, because the standard palette reads the contributed case-management
 * components from it.
 */
package de.lanritro.designer.bpm.bpm.editor.palette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventTypes;
import de.lanritro.x4frontend.test.ExtensionRegistry;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The BPM editor's palettes: the standard one with the contributed case-management components, and the free-flow one
 * with the whole event set.
 */
class BpmPaletteFactoryTest {

	/** A contribution to the activities, as the case-management part makes them. */
	public static class TestDefinition implements ComponentDefinition {
		@Override
		public String getComponentName() {
			return "Decide";
		}

		@Override
		public String getComponentPaletteDescription() {
			return "Add a rule";
		}

		@Override
		public Object getComponent() {
			// A class is returned, not an instance; the test further down checks that the palette
			// entry creates a Rule from it.
			return Rule.class;
		}

		@Override
		public Icons getComponentTinyIcon() {
			return Icons.RULE_ICON_TINY;
		}

		@Override
		public Icons getComponentSmallIcon() {
			return Icons.RULE_ICON_SMALL;
		}
	}

	@BeforeAll
	static void contribute() throws Exception {
		// The extension point is declared here together with an extension that names
		// TestDefinition by its class name, because the registry otherwise holds no declaration of
		// this point.
		ExtensionRegistry.contribute("bpm.palette.test", "<extension-point id=\"de.lanritro.designer.bpm.bpm.CaseManagementPaletteExtension\" name=\"palette\"/>"
				+ "<extension point=\"de.lanritro.designer.bpm.bpm.CaseManagementPaletteExtension\">"
				+ "<componentDefinition class=\"" + TestDefinition.class.getName() + "\"/></extension>");
	}

	private static List<String> labels(PaletteContainer container) {
		// getChildren returns a raw list, so each entry is cast to PaletteEntry to read its label.
		return ((List<?>) container.getChildren()).stream().map(entry -> ((PaletteEntry) entry).getLabel()).collect(Collectors.toList());
	}

	private static PaletteContainer drawer(PaletteRoot palette, int index) {
		return (PaletteContainer) palette.getChildren().get(index);
	}

	private static Object create(PaletteContainer drawer, int index) {
		CombinedTemplateCreationEntry entry = (CombinedTemplateCreationEntry) drawer.getChildren().get(index);
		// The creation factory is read from the entry's tool properties, and getNewObject makes
		// the object that a drop on the canvas would make.
		return ((CreationFactory) entry.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY)).getNewObject();
	}

	@Test
	void theStandardPaletteHasTheCompactEventsAndTheContributedComponents() {
		PaletteRoot palette = BpmPaletteFactory.INSTANCE.createPaletteForBpmEditor();

		assertEquals(List.of("Events", "Activities", "Gateways", "Artefacts", "Drawing", "Tools"), labels(palette));
		// The standard Events drawer holds four entries, with no start event among them.
		assertEquals(List.of("Intermediate", "Timer", "End", "Terminate"), labels(drawer(palette, 0)));
		// "Decide" is the contributed entry, placed after the built-in Activity.
		assertEquals(List.of("Activity", "Decide"), labels(drawer(palette, 1)));
		assertTrue(create(drawer(palette, 1), 1) instanceof Rule);
		assertEquals(List.of("Message Flow", "Association", "Pool", "Data Object", "Data Store", "Annotation", "Group"), labels(drawer(palette, 3)));
		// The palette's default entry is the first entry of the Tools drawer, which is the sixth
		// drawer (index 5).
		assertSame(drawer(palette, 5).getChildren().get(0), palette.getDefaultEntry());
	}

	@Test
	void theFreeFlowPaletteHasEveryEventAndCopiesItsTemplates() {
		PaletteRoot palette = new PaletteRoot();
		// The factory fills the root it is given and returns that same root.
		assertSame(palette, BpmPaletteFactory.INSTANCE.createPaletteForFreeFlowModeBpm(palette));

		assertEquals(List.of("Start Events", "Intermediate Events", "Non-interrupting Intermediate Events", "End Events", "Activities", "Gateways",
				"Artefacts", "Drawing", "Tools"), labels(palette));
		// The drawers hold 10 start events and 9 end events.
		assertEquals(10, drawer(palette, 0).getChildren().size());
		assertEquals(9, drawer(palette, 3).getChildren().size());
		StartEventComponent message = (StartEventComponent) create(drawer(palette, 0), 1);
		assertEquals(StartEventTypes.MESSAGE_START, message.getType());
		StartEventComponent template = (StartEventComponent) ((CombinedTemplateCreationEntry) drawer(palette, 0).getChildren().get(1)).getTemplate();
		// The created event has a different id from the entry's template, so each creation yields
		// a copy, not the template itself.
		assertNotEquals(template.getId(), message.getId());
	}
}
