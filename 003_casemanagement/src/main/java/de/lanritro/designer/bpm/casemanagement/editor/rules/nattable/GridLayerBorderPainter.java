/*
 * Extends NatTable's grid line painter with an extra left border at column 0 and top border at row
 * 0, each of which can be switched off. It also shrinks cell bounds so cell content does not cover
 * the grid or border lines.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.painter.layer.GridLineCellLayerPainter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class GridLayerBorderPainter extends GridLineCellLayerPainter {
	private final boolean horizontalLine;
	private final boolean verticalLine;

	public GridLayerBorderPainter() {
		this(true, true);
	}

	public GridLayerBorderPainter(boolean horizontalLine, boolean verticalLine) {
		this.horizontalLine = horizontalLine;
		this.verticalLine = verticalLine;
	}

	@Override
	protected void drawGridLines(ILayer natLayer, GC gc, Rectangle rectangle, IConfigRegistry configRegistry, List<String> labels) {
        super.drawGridLines(natLayer, gc, rectangle, configRegistry, labels);

        if (verticalLine) {
        	// Draw vertical left line 
            int endY = rectangle.y + Math.min(natLayer.getHeight() - 1, rectangle.height);
            int x = natLayer.getStartXOfColumnPosition(0);
            gc.drawLine(x, rectangle.y, x, endY);
        }

        if (horizontalLine) {
        	// Draw horizontal top line 
        	int endX = rectangle.x + Math.min(natLayer.getWidth() - 1, rectangle.width);
        	int y = natLayer.getStartYOfRowPosition(0);
        	gc.drawLine(rectangle.x, y, endX, y);
        } 
	}
	
	@Override
    public Rectangle adjustCellBounds(int columnPosition, int rowPosition, Rectangle bounds) {
    	// Every cell loses one pixel of width and height for its right and bottom grid line, and
    	// neither value goes below 0.
    	Rectangle rectangle = new Rectangle(bounds.x, bounds.y, Math.max(bounds.width - 1, 0), Math.max(bounds.height - 1, 0));
    	
		// Example: a 100-pixel-wide cell in column 0 starts one pixel further right and ends up 98
		// pixels wide.
		if (columnPosition == 0 && this.verticalLine) {
        	// Reduce width by left and right line	
        	rectangle.x++;
        	rectangle.width = Math.max(rectangle.width - 1, 0);
		}
		
		 if (rowPosition == 0 && this.horizontalLine) {
        	// Reduce height by top and bottom line 
        	rectangle.y++;
        	rectangle.height = Math.max(rectangle.height - 1, 0);
        }

        return rectangle;
	}
}
