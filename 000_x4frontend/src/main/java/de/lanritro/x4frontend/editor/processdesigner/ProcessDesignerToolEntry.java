/*
 * A palette entry that names a tool class for GEF to instantiate when the entry becomes active,
 * passing the label, description and both icons straight to ToolEntry.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A palette entry of one of the designer's tools (connection lines, drawn lines), made with its no-argument
 * constructor when the entry is chosen.
 */
public class ProcessDesignerToolEntry extends ToolEntry {

	public ProcessDesignerToolEntry(String label, String description, ImageDescriptor smallIcon, ImageDescriptor largeIcon, Class<?> tool) {
		super(label, description, smallIcon, largeIcon, tool);
	}
}
