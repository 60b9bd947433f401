/*
 * Sets up a multi-page XML editor for TDefinitions beans whose single visual page is a
 * GraphicalBPMRulesEditor titled DecisionTableEditor_Title. NAME and ID are public constants other
 * code can use to refer to this editor.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules;

import de.lanritro.x4.server.shared.rule.TDefinitions;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;

public class RulesMultipageEditor extends VisualXmlEditor<TDefinitions> {
  public final static String NAME = "DMN Decision Table Editor";
  public final static String ID = "de.lanritro.designer.editor.rule";

   @Override
  protected Class<TDefinitions> getBeanType() {
     return TDefinitions.class;
  }

  @Override
  protected LinkedHashMap<String, VisualBeanEditor<TDefinitions>> registerVisualEditors() {
    // LinkedHashMap keeps insertion order, so the pages appear in put order. Each call creates a
    // new page editor.
    LinkedHashMap<String, VisualBeanEditor<TDefinitions>> editors = new LinkedHashMap<>();
    editors.put(Messages.DecisionTableEditor_Title, new GraphicalBPMRulesEditor());
    return editors;
  }
   
   
}
