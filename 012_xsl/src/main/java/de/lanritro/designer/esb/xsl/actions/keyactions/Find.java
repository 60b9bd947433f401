/*
 * Opens the find dialog returned by FindDialog.getInstance() whenever this action runs.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.ui.dialog.FindDialog;

/**
 * Search action, opens the find dialog.
 *
 */
public class Find extends BaseAction
{
	@Override
	public void run()
	{
		FindDialog.getInstance().open();
	}
}
