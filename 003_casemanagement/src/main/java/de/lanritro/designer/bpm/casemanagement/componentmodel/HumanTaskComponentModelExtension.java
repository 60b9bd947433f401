package de.lanritro.designer.bpm.casemanagement.componentmodel;

import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;

/**
 * this class extends the definition of the model of the HumanTask in the case
 * management context
 */
public class HumanTaskComponentModelExtension extends HumanTaskComponentModel
{

}
