/*
 * Empty subclass of DataObject that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.artefact;

import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;

public class DataObjectExtension extends DataObject{

}
