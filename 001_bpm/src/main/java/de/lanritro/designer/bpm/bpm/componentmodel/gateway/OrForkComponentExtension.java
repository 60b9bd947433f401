/*
 * Empty subclass of OrForkComponent that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.gateway;

import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;

public class OrForkComponentExtension extends OrForkComponent{

}
