/*
 * Builds the starting workbench layout, with a navigator view docked left of the editor area and
 * the property sheet stacked beneath it.
 */
package de.lanritro.designer.bpm.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class BpmPerspective implements IPerspectiveFactory {
	
    /**
     * Each ratio is the share that an addView split gives to the top or left part.
     */
    private static final float RATIO_25_PERCENT = 0.25f;
    private static final float RATIO_75_PERCENT = 0.75f;
    
    private static final String NAVIGATOR_VIEW_ID = "de.lanritro.x4frontend.views.navigator";
    
    public BpmPerspective() {
        super();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        
        // The navigator takes the left 25% of the editor area's former width. The property sheet
        // split below gives the navigator the top 75% and the sheet the bottom 25%.
        layout.addView(NAVIGATOR_VIEW_ID, IPageLayout.LEFT, RATIO_25_PERCENT, editorArea);
        
        // property sheet goes below the navigator
        layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, RATIO_75_PERCENT, NAVIGATOR_VIEW_ID);

    }

}
