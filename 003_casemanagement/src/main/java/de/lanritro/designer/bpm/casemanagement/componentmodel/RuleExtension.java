package de.lanritro.designer.bpm.casemanagement.componentmodel;

import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;

/**
 * this class extends the definition of the model of the rule in the case
 * management context
 */
public class RuleExtension extends Rule
{

}
