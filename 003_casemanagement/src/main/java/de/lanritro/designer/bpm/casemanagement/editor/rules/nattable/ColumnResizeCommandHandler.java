/*
 * Handles column resize commands on the body data layer by clamping the requested width to a
 * minimum. If the table then ends up narrower than the supplied maximum width, the last column is
 * widened by the gap.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import java.util.function.Supplier;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.resize.command.ColumnResizeCommand;

public class ColumnResizeCommandHandler extends AbstractLayerCommandHandler<ColumnResizeCommand>
{
  private final DataLayer dataLayer;
  private final int minSize;
  private final Supplier<Integer> maxTableWidthSupplier;

  public ColumnResizeCommandHandler(DataLayer dataLayer, int minSize, Supplier<Integer> maxTableWidthSupplier)
  {
    this.dataLayer = dataLayer;
    this.minSize = minSize;
    this.maxTableWidthSupplier = maxTableWidthSupplier;
  }

  @Override
  public Class<ColumnResizeCommand> getCommandClass()
  {
    return ColumnResizeCommand.class;
  }

  @Override
  protected boolean doCommand(ColumnResizeCommand command)
  {
    // The minimum wins over a smaller request: with minSize 125, a request of 80 sets the width to
    // 125.
    dataLayer.setColumnWidthByPosition(command.getColumnPosition(), Math.max(command.getNewColumnWidth(), minSize));

    // Only a narrower table is padded; a table already at or beyond the maximum is left unchanged.
    if (dataLayer.getWidth() < maxTableWidthSupplier.get())
    {
      int lastColumnIndex = dataLayer.getColumnCount() - 1;
      // Example: with a maximum of 1000 and a current width of 900, the last column gains 100.
      int delta = maxTableWidthSupplier.get() - dataLayer.getWidth();
      dataLayer.setColumnWidthByPosition(lastColumnIndex, dataLayer.getColumnWidthByPosition(lastColumnIndex) + delta, false);
    }
    // Returning true marks the command as handled.
    return true;
  }
}
