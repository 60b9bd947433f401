package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import de.lanritro.x4.server.shared.rule.DefaultDmnObjectFactory;
import de.lanritro.x4.server.shared.rule.TDecisionRule;
import de.lanritro.x4.server.shared.rule.TDecisionTable;
import de.lanritro.x4.server.shared.rule.TInputClause;
import de.lanritro.x4.server.shared.rule.TOutputClause;

import java.util.List;

/**
 * Controller class which offers the functionality to control the given DMN DecisionTable. Easy access to manipulate the decision table by row- & columnIndex.
 */
public class DecisionTableController
{
   public enum DecisionTableColumnType {INPUT, OUTPUT};
   public enum InsertPositionType {AFTER, BEFORE};

   private final DefaultDmnObjectFactory objectFactory = new DefaultDmnObjectFactory();
   /**
    * Invariant: every rule has one input entry per input clause and one output entry per output
    * clause, in the same order. Column indexes cover the inputs, then the outputs, then one
    * annotation column.
    */
   private final TDecisionTable decisionTable;

   public DecisionTableController(TDecisionTable decisionTable)
   {
      this.decisionTable = decisionTable;
   }

   /*
    * Row methods
    */

   /**
    * Add a new empty row at the given index.
    * @param rowIndex: The position where the new row will be inserted.
    * @param type: Determine if the new row will be inserted directly before the given rowIndex, or after the given index
    */
   public void addRow(int rowIndex, InsertPositionType type)
   {
      // AFTER on the last row appends. An index outside 0..size throws IndexOutOfBoundsException.
      int insertIndex = (type == InsertPositionType.AFTER) ? rowIndex + 1 : rowIndex;
      decisionTable.getRule().add(insertIndex, createEmptyRule());
   }

   /**
    * Remove the row at the given index.
    * @param rowIndex
    */
   public void removeRow(int rowIndex)
   {
      decisionTable.getRule().remove(rowIndex);
   }

   /*
    * Column methods
    */

   /**
    * Add a new empty InputClause or OutputClause at the given columnIndex.
    * @param columnIndex: The position where the new column will be inserted.
    * @param type: Determine if the new Input- or OutputClause will be inserted directly before the given columnIndex, or after the given index
    */
   public void addColumn(int columnIndex, InsertPositionType type)
   {
      int insertIndex = (type == InsertPositionType.AFTER) ? columnIndex + 1 : columnIndex;

      int inputSize = decisionTable.getInput().size();
      // The group is chosen by columnIndex, not insertIndex. With 2 inputs, AFTER column 1 adds a
      // third input at index 2, while BEFORE column 2 adds an output at output index 0.
      boolean isInputColumn = columnIndex < inputSize;

      if (isInputColumn)
      {
         decisionTable.getInput().add(insertIndex, createEmptyInputClause());
         // Each rule gets an entry at the same index, which keeps entries aligned with the
         // clauses.
         decisionTable.getRule().forEach(rule -> rule.getInputEntry().add(insertIndex, objectFactory.createEmptyInputEntry()));
      }
      else
      {
         // fix column index, because its related to the whole table
         int adaptedInsertIndex = insertIndex - inputSize;
         decisionTable.getOutput().add(adaptedInsertIndex, createEmptyOutputClause());
         decisionTable.getRule().forEach(rule -> rule.getOutputEntry().add(adaptedInsertIndex, objectFactory.createEmptyOutputEntry()));
      }
   }

   public int getRowCount()
   {
      return decisionTable.getRule().size();
   }

   public int getColumnCount()
   {
      // Input Size + Output Size + last dummy column for annotations
      return decisionTable.getInput().size() + decisionTable.getOutput().size() + 1;
   }

   public boolean isInputColumn(int columnIndex)
   {
      return (columnIndex > -1 && columnIndex < decisionTable.getInput().size()) ? true : false;
   }

   public boolean isOutputColumn(int columnIndex)
   {
      // The annotation column is excluded.
      return (!isInputColumn(columnIndex) && columnIndex > -1 && columnIndex < getColumnCount() - 1) ? true : false;
   }

   public boolean isAnnotationColumn(int columnIndex)
   {
      // With 2 inputs and 1 output the count is 4, so the annotation column is index 3.
      return (columnIndex == getColumnCount() - 1) ? true : false;
   }

   /**
    * Remove the column at the given index, its either inputColumn or outputColumn.
    * @param columnIndex
    */
   public void removeColumn(int columnIndex)
   {
      // Each call splits by its own lists' sizes. Because rule entries match the clause counts,
      // every call picks the same branch. The annotation column or an out-of-range index removes
      // nothing.
      removeFromInputOrOutputList(decisionTable.getInput(), decisionTable.getOutput(), columnIndex);
      decisionTable.getRule()
                   .forEach(rule -> removeFromInputOrOutputList(rule.getInputEntry(), rule.getOutputEntry(), columnIndex));
   }

   private <I, O> void removeFromInputOrOutputList(List<I> inputs, List<O> outputs, int columnIndex)
   {
      int inputEntrySize = inputs.size();
      if (columnIndex < inputEntrySize)
      {
         inputs.remove(columnIndex);
      }
      else if (columnIndex < outputs.size() + inputEntrySize)
      {
         outputs.remove(columnIndex - inputEntrySize);
      }
   }

   /*
    * Drag & Drop methods
    */
   
   /**
    * Move the element at the given index up or down to another position. 
    * @param rowIndex: Position of the source TDecisionRule
    * @param newRowIndex: Position of the target TDecisionRule
    */
   public void moveRow(int rowIndex, int newRowIndex)
   {
      moveElement(rowIndex, newRowIndex, decisionTable.getRule());
   }

   /**
    * Move the given column to another position. It can be output- or input column.
    * @param columnIndex: Position of the source InputClause or OutputClause
    * @param newColumnIndex: Position of the target InputClause or OutputClause
    */
   public void moveColumn(int columnIndex, int newColumnIndex)
   {
      int inputSize = decisionTable.getInput().size();
      // Columns only move within their own group, and the annotation column does not move. An
      // input dropped past the inputs lands last among the inputs. An output dropped onto an input
      // gets a negative index, which is clamped to 0.
      if (columnIndex < inputSize)
      {
         reorderInputColumn(columnIndex, newColumnIndex);
      }
      else if (columnIndex < inputSize + decisionTable.getOutput().size())
      {
         reorderOutputColumn(columnIndex, newColumnIndex);
      }
   }

   private void reorderInputColumn(int columnIndex, int newColumnIndex)
   {
      moveElement(columnIndex, newColumnIndex, decisionTable.getInput());
      for (TDecisionRule rule : decisionTable.getRule())
      {
         moveElement(columnIndex, newColumnIndex, rule.getInputEntry());
      }
   }

   private void reorderOutputColumn(int columnIndex, int newColumnIndex)
   {
      int inputSize = decisionTable.getInput().size();
      int adaptedColumnIndex = columnIndex - inputSize;
      int adaptedNewColumnIndex = newColumnIndex - inputSize;
      
      moveElement(adaptedColumnIndex, adaptedNewColumnIndex, decisionTable.getOutput());
      for (TDecisionRule rule : decisionTable.getRule())
      {
         moveElement(adaptedColumnIndex, adaptedNewColumnIndex, rule.getOutputEntry());
      }
   }
   
   private <T> void moveElement(int index, int newIndex, List<T> list)
   {
      // The element is removed first, so newIndex refers to the shortened list and is clamped to
      // 0..size. For example, [A,B,C] moved from 0 to 5 gives [B,C,A].
      T moveElement = list.remove(index);
      list.add(Math.max(Math.min(newIndex, list.size()), 0), moveElement);
   }

   /*
    * Backend model factory methods
    */

   private TDecisionRule createEmptyRule()
   {
      TDecisionRule rule = new TDecisionRule();
      // One empty entry per existing clause, which keeps the new rule aligned with the columns.
      decisionTable.getInput().stream().map(i -> objectFactory.createEmptyInputEntry()).forEach(rule.getInputEntry()::add);
      decisionTable.getOutput().stream().map(o -> objectFactory.createEmptyOutputEntry()).forEach(rule.getOutputEntry()::add);

      return rule;
   }

   private TInputClause createEmptyInputClause()
   {
      // The number is the count before insertion plus one, whatever the insert position, so after
      // removals it can repeat an existing clause's number.
      int number = decisionTable.getInput().size() + 1;
      return objectFactory.createEmptyInputClause(number);
   }

   private TOutputClause createEmptyOutputClause()
   {
      int number = decisionTable.getOutput().size() + 1;
      return objectFactory.createEmptyOutputClause(number);
   }

}
