/*
 * Empty subclass of TimerBasedEventModel that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.event;

import de.lanritro.x4frontend.model.component.bpm.event.TimerBasedEventModel;

public class TimerBasedEventModelExtension extends TimerBasedEventModel{

}
