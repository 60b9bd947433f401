/*
 * Empty subclass that uses ProcessDesignerActionBarContributor unchanged and adds no members of
 * its own.
 */
package de.lanritro.designer.bpm.bpm.editor;

import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerActionBarContributor;

@SuppressWarnings("nls")
public class BpmDesignerActionBarContributor extends ProcessDesignerActionBarContributor{

}
