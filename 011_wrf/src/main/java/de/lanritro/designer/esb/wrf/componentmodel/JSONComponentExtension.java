package de.lanritro.designer.esb.wrf.componentmodel;

import de.lanritro.x4frontend.model.component.wrf.JSONComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der JSONComponent
 */
public class JSONComponentExtension  extends JSONComponent {	
	
	/**
	 * Keep this no-arg constructor if any other constructor is added.
	 */
	public JSONComponentExtension() {
		super();
	}
	
}
