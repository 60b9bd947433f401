/*
 * Applies NatTable update commands to the data layer and notifies the rules editor after each
 * write. Every command the handler processes uses the one editor and data layer given at
 * construction.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.designer.bpm.casemanagement.editor.rules.GraphicalBPMRulesEditor;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;

/**
 * UpdateDataCommand handler which writes the new value to the data layer and marks the rules editor dirty.
 */
public class DecisionTableCommandDataHandler extends AbstractLayerCommandHandler<UpdateDataCommand>
{

   GraphicalBPMRulesEditor rulesEditor;
   private final DataLayer dataLayer;

   public DecisionTableCommandDataHandler(DataLayer dataLayer, GraphicalBPMRulesEditor rulesEditor)
   {
      this.dataLayer = dataLayer;
      this.rulesEditor = rulesEditor;
   }

   @Override
   protected boolean doCommand(UpdateDataCommand command)
   {
      int columnPosition = command.getColumnPosition();
      int rowPosition = command.getRowPosition();
      // The command's positions go straight to the data layer without conversion, so they must
      // already be data layer positions.
      dataLayer.setDataValueByPosition(columnPosition, rowPosition, command.getNewValue());
      rulesEditor.myDirty();
      // Returning true reports the command as handled.
      return true;
   }

   @Override
   public Class<UpdateDataCommand> getCommandClass()
   {
      return UpdateDataCommand.class;
   }

}
