package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.XSLTEditor;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class LineViewerContextMenu {

  /**
   * Creates the context menu for a control
   *
   * @param control Control for which menu should be created
   */
  public static void create(Control control) {
	// The "additions" group marker gives contributions registered for this menu a place to appear.
	MenuManager manager = new MenuManager("#PopupMenu");
	manager.add(new GroupMarker("additions"));
	Menu menu = manager.createContextMenu(control);
	control.setMenu(menu);
	// Registering goes through the static workbench site, so it must be set before any viewer
	// creates its menu.
	XSLTEditor.workbenchSite.registerContextMenu(manager, null);
  }
}
