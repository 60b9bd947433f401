/*
 * Empty subclass of IntermediateEventComponent that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.event;

import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;

public class IntermediateEventComponentExtension extends IntermediateEventComponent{

}
