package de.lanritro.x4frontend.tool;

import org.eclipse.gef.tools.SelectionTool;

/**
 * The selection tool of the process landscape, which it uses when no palette tool is chosen.
 */
public class ExtendedSelectionTool extends SelectionTool {
}
