package de.lanritro.designer.esb.xsl.ui;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Paints with antialiasing until one antialiased paint takes 100 ms or more. It then paints
 * plainly and schedules a timer for half the last measured duration, which turns antialiasing back
 * on and repaints.
 */
public class AntialiasedFigure extends Figure {

    boolean aa = true;
    private long aaPaintDuration;
    Runnable lastRunnable;

    @Override
    public void paint(Graphics g) {
        long start = System.currentTimeMillis();

        if (aa) {
            g.setAntialias(SWT.ON);
        }

        super.paint(g);

        if (aa) {
            aaPaintDuration = System.currentTimeMillis() - start;
            // Only antialiased paints are timed. For example, a 140 ms paint turns antialiasing
            // off and leads to a retry after 70 ms.
            aa = aaPaintDuration < 100; // don't use antialias if paint
                                        // takes 100ms or more
        } else {
            lastRunnable = new Runnable() {
                public void run() {
                    // Only the most recently scheduled runnable acts, so earlier timers from later
                    // plain paints do nothing.
                    if (lastRunnable == this) {
                        aa = true;
                        repaint();
                    }
                }
            };
            Display.getDefault().timerExec((int) (aaPaintDuration * .5),
                    lastRunnable);
        }
    }

}
