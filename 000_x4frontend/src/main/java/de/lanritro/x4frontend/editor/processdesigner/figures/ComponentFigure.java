/*
 * Stacks a component's icon above its name in a vertical toolbar layout, centred horizontally with
 * two pixels between them. The icon box has a fixed square preferred size and is exposed on its
 * own, so connections can anchor to it rather than to the whole figure.
 */
package de.lanritro.x4frontend.editor.processdesigner.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Image;

/**
 * A component on a diagram: its icon with its name below.
 */
public class ComponentFigure extends Figure {

	private final ImageFigure icon = new ImageFigure();
	private final Label name = new Label();

	public ComponentFigure() {
		ToolbarLayout layout = new ToolbarLayout(false);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
		layout.setSpacing(2);
		setLayoutManager(layout);
		add(icon);
		add(name);
	}

	/**
	 * @param size the process's icon size, which the icon takes whatever its picture's size
	 */
	public void setIcon(Image image, int size) {
		icon.setImage(image);
		// Fixing the preferred size keeps every icon box the same square, such as 32 by 32, so a
		// larger or smaller image does not change the figure's layout.
		icon.setPreferredSize(size, size);
	}

	public void setName(String text) {
		name.setText(text);
	}

	public String getName() {
		return name.getText();
	}

	/**
	 * @return the icon, where the connections end
	 */
	public IFigure getIconFigure() {
		return icon;
	}
}
