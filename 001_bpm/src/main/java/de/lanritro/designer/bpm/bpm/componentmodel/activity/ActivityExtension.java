/*
 * Empty subclass of Activity that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.activity;

import de.lanritro.x4frontend.model.component.bpm.activity.Activity;

@SuppressWarnings("nls")
public class ActivityExtension extends Activity{

}
