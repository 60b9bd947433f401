/*
 * Empty subclass of DataStore that inherits all behaviour and adds no members.
 */
package de.lanritro.designer.bpm.bpm.componentmodel.artefact;

import de.lanritro.x4frontend.model.component.bpm.artefact.DataStore;

@SuppressWarnings("nls")
public class DataStoreExtension extends DataStore{

}
