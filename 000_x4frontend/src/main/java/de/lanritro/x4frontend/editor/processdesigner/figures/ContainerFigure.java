/*
 * Draws a framed container with a title label across the top and a content pane below it that
 * places child figures by explicit constraints. The frame is gray, dashed or solid as chosen at
 * construction, with a solid rule under the title. The figure never prefers less than 400 by 160.
 */
package de.lanritro.x4frontend.editor.processdesigner.figures;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * A pool or group: a frame with its name at the top, holding the figures of its components.
 */
public class ContainerFigure extends Figure {

	private static final Dimension DEFAULT_SIZE = new Dimension(400, 160);

	private final Label name = new Label();
	private final Figure contentPane = new Figure();
	private final boolean dashed;

	/**
	 * @param dashed whether the frame is dashed (a group) or solid (a pool)
	 */
	public ContainerFigure(boolean dashed) {
		this.dashed = dashed;
		setLayoutManager(new BorderLayout());
		// The two-pixel margin keeps the title and content off the frame that paintFigure draws on
		// the bounds' edge.
		setBorder(new MarginBorder(2));
		name.setLabelAlignment(PositionConstants.LEFT);
		name.setBorder(new MarginBorder(2, 4, 2, 4));
		add(name, BorderLayout.TOP);
		// XYLayout places each child at the rectangle its edit part sets as the constraint, so
		// components keep their stored positions.
		contentPane.setLayoutManager(new XYLayout());
		add(contentPane, BorderLayout.CENTER);
	}

	public void setName(String text) {
		name.setText(text);
	}

	/**
	 * @return the figure that holds the components' figures
	 */
	public IFigure getContentPane() {
		return contentPane;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// union grows its receiver in place, so the copy keeps the shared constant unchanged. For
		// example, a content need of 300 by 200 gives 400 by 200.
		return DEFAULT_SIZE.getCopy().union(super.getPreferredSize(wHint, hHint));
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		// Shrinking by one pixel keeps the right and bottom edges inside the bounds, since
		// drawRectangle covers width plus one pixels.
		Rectangle frame = getBounds().getCopy().resize(-1, -1);
		graphics.setForegroundColor(ColorConstants.gray);
		graphics.setLineStyle(dashed ? SWT.LINE_DASH : SWT.LINE_SOLID);
		graphics.drawRectangle(frame);
		// Reset so the rule under the title stays solid even in a dashed group; it runs along the
		// label's bottom edge.
		graphics.setLineStyle(SWT.LINE_SOLID);
		int titleBottom = name.getBounds().bottom();
		graphics.drawLine(frame.x, titleBottom, frame.right(), titleBottom);
	}
}
