/*
 * Empty subclass of OrJoinComponent that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.gateway;

import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;

public class OrJoinComponentExtension extends OrJoinComponent{

}
