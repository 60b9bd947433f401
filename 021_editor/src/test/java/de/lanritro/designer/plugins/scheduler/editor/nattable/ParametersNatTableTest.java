package de.lanritro.designer.plugins.scheduler.editor.nattable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.VisualRefreshEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionStartup;
import de.lanritro.x4.plugins.scheduler.api.beans.Parameter;
import de.lanritro.x4frontend.test.StandInServer;

/**
 * An execution's parameter table, as the scheduler editor shows it.
 */
class ParametersNatTableTest {

	@Test
	void theSelectedParameterIsRemovedAfterTheTableWasRedrawn() throws Exception {
		// the table's button icons come from the designer's bundle
		StandInServer.start();
		Shell shell = new Shell(Display.getDefault());
		Parameter mode = new Parameter();
		Parameter level = new Parameter();
		ExecutionStartup startup = new ExecutionStartup();
		startup.setParameterList(new ArrayList<>(List.of(mode, level)));
		ParametersNatTable table = new ParametersNatTable(startup, () -> {}, shell);
		NatTable natTable = (NatTable) table.getChildren()[1];
		((DefaultGridLayer) natTable.getLayer()).getBodyLayer().getSelectionLayer().selectRow(0, 0, false, false);
		// a redraw, as a column resize or a scroll makes, between the selection and the click
		natTable.getLayer().fireLayerEvent(new VisualRefreshEvent(natTable.getLayer()));
		table.deleteButton.notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of(level), startup.getParameterList());
		shell.dispose();
	}
}
