/*
 * Tests the diagram's commands directly and through a GEF CommandStack, checking the model after
 * execute, undo and redo. The first test covers scaling when the icon size changes. The second
 * runs a sequence of create, connect, move, reparent and delete commands, then walks the stack
 * back and forward.
 */
package de.lanritro.x4frontend.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * The diagram's changes as the editor makes them: commands on a command stack, undone and redone there.
 */
class ProcessCommandsTest {

	@Test
	void iconSizeScalesBoundsAndPointsAndIsUndone() {
		WorkflowProcessModel process = new WorkflowProcessModel();
		process.setIconSize(16);
		VariableComponent variable = new VariableComponent();
		variable.setBounds(new Rectangle(10, 20, -1, -1));
		PoolModel pool = new PoolModel();
		pool.setBounds(new Rectangle(5, 5, 100, 50));
		PointListShape line = new PointListShape(PointListShape.Kind.LINE);
		line.setBounds(new Rectangle(1, 2, 30, 40));
		line.setPoints(List.of(new Point(0, 0), new Point(30, 40)));
		process.addChild(variable);
		process.addChild(pool);
		pool.addChild(line);

		// Going from 16 to 32 is a factor of 2 applied to positions, sizes and shape points,
		// including a line nested in a pool; a size of -1 stays -1.
		SetIconSizeCommand command = new SetIconSizeCommand(process, 32);
		command.execute();
		assertEquals(32, process.getIconSize());
		assertEquals(new Rectangle(20, 40, -1, -1), variable.getBounds());
		// Pool (5, 5, 100, 50) doubles to (10, 10, 200, 100).
		assertEquals(new Rectangle(10, 10, 200, 100), pool.getBounds());
		assertEquals(new Rectangle(2, 4, 60, 80), line.getBounds());
		assertEquals(List.of(new Point(0, 0), new Point(60, 80)), line.getPoints());

		command.undo();
		assertEquals(16, process.getIconSize());
		assertEquals(new Rectangle(10, 20, -1, -1), variable.getBounds());
		assertEquals(new Rectangle(1, 2, 30, 40), line.getBounds());
		assertEquals(List.of(new Point(0, 0), new Point(30, 40)), line.getPoints());
	}

	@Test
	void createMoveConnectAndDeleteAreUndoneAndRedone() {
		WorkflowProcessModel process = new WorkflowProcessModel();
		PoolModel pool = new PoolModel();
		VariableComponent variable = new VariableComponent();
		StopComponent stop = new StopComponent();
		CommandStack stack = new CommandStack();
		stack.execute(new CreateComponentCommand(process, pool, new Rectangle(0, 0, 300, 100)));
		stack.execute(new CreateComponentCommand(process, variable, new Rectangle(10, 10, -1, -1)));
		stack.execute(new CreateComponentCommand(pool, stop, new Rectangle(50, 20, -1, -1)));
		ConnectionModel flow = new ConnectionModel(ConnectionType.SEQUENCE);
		CreateConnectionCommand connect = new CreateConnectionCommand(flow, variable);
		connect.setTarget(variable);
		// A connection from the variable to itself cannot execute.
		assertFalse(connect.canExecute());
		connect.setTarget(stop);
		stack.execute(connect);
		stack.execute(new SetBoundsCommand(variable, new Rectangle(40, 150, -1, -1)));
		stack.execute(new ReparentComponentCommand(variable, pool, new Rectangle(5, 5, -1, -1)));
		// A component cannot be reparented into itself.
		assertFalse(new ReparentComponentCommand(pool, pool, new Rectangle()).canExecute());

		assertEquals(List.of(pool), process.getChildren());
		// The reparented variable is appended after stop in the pool.
		assertEquals(List.of(stop, variable), pool.getChildren());
		assertSame(stop, variable.getSourceConnections().get(0).getTarget());

		// Deleting the pool takes its children and the connection between them out of the model;
		// undo brings all of it back.
		stack.execute(new DeleteComponentCommand(pool));
		assertTrue(process.getChildren().isEmpty());
		assertTrue(variable.getSourceConnections().isEmpty() && stop.getTargetConnections().isEmpty());

		stack.undo();
		assertEquals(List.of(pool), process.getChildren());
		assertEquals(List.of(flow), stop.getTargetConnections());
		// These two calls undo the reparent and the move, so the variable is back in the process,
		// after the pool, at (10, 10).
		stack.undo();
		stack.undo();
		assertEquals(List.of(pool, variable), process.getChildren());
		assertEquals(new Rectangle(10, 10, -1, -1), variable.getBounds());
		// This undoes the connection; the redo after the check restores it for the rest of the
		// test.
		stack.undo();
		assertTrue(variable.getSourceConnections().isEmpty());
		stack.redo();
		stack.execute(new DeleteConnectionCommand(flow));
		assertTrue(stop.getTargetConnections().isEmpty());
		stack.undo();
		assertEquals(List.of(flow), variable.getSourceConnections());
		// Reconnecting with stop as source and variable as target reverses the flow, and undo
		// makes the variable the source again.
		stack.execute(new ReconnectConnectionCommand(flow, stop, variable));
		assertEquals(List.of(flow), stop.getSourceConnections());
		stack.undo();
		assertSame(variable, flow.getSource());
	}
}
