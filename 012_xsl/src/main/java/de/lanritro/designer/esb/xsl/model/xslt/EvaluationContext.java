package de.lanritro.designer.esb.xsl.model.xslt;

import de.lanritro.designer.esb.xsl.model.EvaluableNode;

/**
 * Marker interface.
 */
public interface EvaluationContext extends EvaluableNode {}
