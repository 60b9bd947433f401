/*
 * Describes one palette entry contributed from outside: its name, description, icons and the
 * component it creates.
 */
package de.lanritro.x4frontend.model.component;

import de.lanritro.x4frontend.ui.Icons;

/**
 * A component contributed to the BPM palette through the extension point
 * de.lanritro.designer.bpm.bpm.CaseManagementPaletteExtension (element componentDefinition, attribute class).
 */
public interface ComponentDefinition {

	String getComponentName();

	String getComponentPaletteDescription();

	/**
	 * @return the component the palette entry creates, as a template (copied for each creation) or its class
	 */
	Object getComponent();

	Icons getComponentTinyIcon();

	Icons getComponentSmallIcon();
}
