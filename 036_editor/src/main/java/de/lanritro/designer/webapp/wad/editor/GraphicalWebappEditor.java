/*
 * Visual editor for a WebApp bean that keeps the base part setup unchanged and adds no redraw of
 * its own on refresh.
 */
package de.lanritro.designer.webapp.wad.editor;

import de.lanritro.x4.server.shared.webapp.beans.WebApp;
import de.lanritro.x4frontend.editor.VisualBeanEditor;

import org.eclipse.swt.widgets.Composite;

public class GraphicalWebappEditor extends VisualBeanEditor<WebApp>{
	
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
	}


	protected void refreshUI() {
	}

}
