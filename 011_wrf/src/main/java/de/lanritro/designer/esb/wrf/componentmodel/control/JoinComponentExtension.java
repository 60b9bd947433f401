package de.lanritro.designer.esb.wrf.componentmodel.control;

import de.lanritro.x4frontend.model.component.control.JoinComponent;

/**
 * Dummy-Klasse als Keystone für die Erweiterungen der WRFJoinComponent
 */
public class JoinComponentExtension extends JoinComponent {
}
