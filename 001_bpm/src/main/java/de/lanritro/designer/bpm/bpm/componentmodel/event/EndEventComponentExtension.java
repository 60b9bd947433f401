/*
 * Empty subclass of EndEventComponent that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.event;

import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;

@SuppressWarnings("nls")
public class EndEventComponentExtension extends EndEventComponent{

}
