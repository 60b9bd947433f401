/*
 * Keeps the inherited multi-page XSD editor contributions, but overrides menu and toolbar
 * contribution so that neither gets any entries from this contributor.
 */
package de.lanritro.designer.plugins.xsd.actionbar;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.wst.xsd.ui.internal.editor.XSDMultiPageEditorContributor;

public class XSDGraphicalEditorActionBarContributor extends XSDMultiPageEditorContributor {

  @Override
  public void contributeToMenu(IMenuManager manager) {
    // intentionally empty: no menu contributions
  }

  @Override
  public void contributeToToolBar(IToolBarManager manager) {
    // intentionally empty: no toolbar contributions
  }
}
