// Stand-in for Nebula TreeMapper (org.eclipse.nebula.widgets.treemapper), which is not on Maven Central: the members called.
package org.eclipse.nebula.widgets.treemapper;

import org.eclipse.swt.graphics.Color;

/**
 * How a tree mapper draws its mapping lines: colour and width of a line, and of the selected line.
 */
public class TreeMapperUIConfigProvider {

	private final Color defaultMappingColor;
	private final int defaultMappingWidth;
	private final Color selectedMappingColor;
	private final int selectedMappingWidth;

	public TreeMapperUIConfigProvider(Color defaultMappingColor, int defaultMappingWidth, Color selectedMappingColor, int selectedMappingWidth) {
		this.defaultMappingColor = defaultMappingColor;
		this.defaultMappingWidth = defaultMappingWidth;
		this.selectedMappingColor = selectedMappingColor;
		this.selectedMappingWidth = selectedMappingWidth;
	}

	public Color getDefaultMappingColor() {
		return defaultMappingColor;
	}

	public int getDefaultMappingWidth() {
		return defaultMappingWidth;
	}

	public Color getSelectedMappingColor() {
		return selectedMappingColor;
	}

	public int getSelectedMappingWidth() {
		return selectedMappingWidth;
	}
}
