package de.lanritro.designer.esb.xsl.actions.keyactions;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.common.ClipBoard;

/**
 * Base class for cut, copy and paste
 */
public abstract class ClipboardAction extends BaseAction
{
	/**
	 * Every action instance creates its own ClipBoard wrapper object.
	 */
	public ClipBoard clipboard = new ClipBoard();
}
