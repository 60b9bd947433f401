/*
 * Defines a layer event that carries a column index. convertToLocal returns true and leaves the
 * index unchanged, so every layer sees the same index.
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable;

import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;

public class ColumnTypeChangedEvent implements ILayerEvent
{
  private final int columnIndex;

  public ColumnTypeChangedEvent(int columnIndex)
  {
    this.columnIndex = columnIndex;
  }

  @Override
  public boolean convertToLocal(ILayer localLayer)
  {
    return true;
  }

  @Override
  public ILayerEvent cloneEvent()
  {
    return new ColumnTypeChangedEvent(getColumnIndex());
  }

  public int getColumnIndex()
  {
    return columnIndex;
  }

}
