package de.lanritro.designer.esb.xsl.ui.lineviewer;

import de.lanritro.designer.esb.xsl.model.xml.Node;

/**
 *
 * this Interface allows classes to decorate the line properties of a node.
 *
 */
public interface LinePropertiesDecorator {
  /**
   * Returns text to append to the line properties shown for the given node.
   */
  public abstract String linePropertiesPostfix(Node node);

}
