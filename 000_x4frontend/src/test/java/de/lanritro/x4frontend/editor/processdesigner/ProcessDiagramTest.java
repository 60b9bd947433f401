/*
 * The WRF sample from the Demo project is loaded into a GEF viewer inside a plain Shell, and the
 * test checks its figures: name, icon, location and connection type. Commands built by the edit
 * parts then create, move and delete components on one command stack, and three undos bring the
 * diagram back. part and figure look up the viewer's edit part registry by model object. The
 * viewer must have its control, edit domain, root part and factory before setContents, and a
 * forced update gives the figures their bounds before anything is read.
 */
package de.lanritro.x4frontend.editor.processdesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.command.SetIconSizeCommand;
import de.lanritro.x4frontend.editor.processdesigner.figures.ComponentFigure;
import de.lanritro.x4frontend.editor.processdesigner.parts.ProcessDesignerEditPartFactory;
import de.lanritro.x4frontend.editor.processdesigner.parts.ProcessEditPart;
import de.lanritro.x4frontend.model.WrfParser;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

/**
 * The process editor's diagram in a Shell (the editor itself needs the workbench): the WRF sample shown as figures,
 * and components created from a palette entry, moved and deleted through the edit parts' commands, undone on the
 * command stack.
 */
class ProcessDiagramTest {

	@Test
	void theWrfSampleIsShownAndEditedThroughItsEditParts() throws Exception {
		StandInServer.start();
		Project demo = ProjectRepository.INSTANCE.getProjectByName("Demo").orElseThrow();
		RepositoryFile file = new RepositoryFile(demo, new RepositoryPath(demo.getRepository(), "Demo", false, "Processes", "Demo.wrf"));
		WorkflowProcessModel process = new WrfParser(false).parse(Utils.readXML(file), file);
		Shell shell = new Shell(Display.getDefault());
		try {
			ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
			viewer.createControl(shell);
			shell.setSize(800, 600);
			// Adding the viewer to the domain makes the domain's command stack the one used below.
			DefaultEditDomain domain = new DefaultEditDomain(null);
			domain.addViewer(viewer);
			viewer.setRootEditPart(new ScalableFreeformRootEditPart());
			viewer.setEditPartFactory(new ProcessDesignerEditPartFactory());
			viewer.setContents(process);
			((FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager().performUpdate();

			ProcessEditPart diagram = (ProcessEditPart) viewer.getContents();
			// The factory's part for the process is also the part the model hands back, which
			// means the part is registered on its model.
			assertSame(diagram, process.getEditPart());
			assertEquals(7, diagram.getChildren().size());
			ComponentModel variable = process.getChildren().get(0);
			EditPart variablePart = part(viewer, variable);
			ComponentFigure figure = (ComponentFigure) figure(viewer, variable);
			assertEquals("Set customer", figure.getName());
			assertSame(Icons.VARIABLE_COMPONENT_ICON_SMALL.getImage(), ((ImageFigure) figure.getIconFigure()).getImage());
			// (40, 60) is the component's location as stored in the sample file.
			assertEquals(new Point(40, 60), figure.getBounds().getLocation());
			ConnectionModel flow = variable.getSourceConnections().get(0);
			assertTrue(figure(viewer, flow) instanceof PolylineConnection);

			CommandStack stack = domain.getCommandStack();
			CreateRequest create = new CreateRequest();
			// The palette's factory creates a PauseComponent, and the request supplies only its
			// location.
			create.setFactory(new ProcessDesignerPaletteFactory.ComponentFactory(PauseComponent.class));
			create.setLocation(new Point(300, 250));
			stack.execute(diagram.getCommand(create));
			// The new component is appended after the seven sample components, so it is at index
			// 7.
			assertEquals(new Rectangle(300, 250, -1, -1), process.getChildren().get(7).getBounds());
			assertTrue(part(viewer, process.getChildren().get(7)) != null);

			ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE_CHILDREN);
			move.setEditParts(variablePart);
			// A delta of (10, 5) moves the component from (40, 60) to (50, 65).
			move.setMoveDelta(new Point(10, 5));
			stack.execute(diagram.getCommand(move));
			assertEquals(new Rectangle(50, 65, -1, -1), variable.getBounds());

			GroupRequest delete = new GroupRequest(RequestConstants.REQ_DELETE);
			delete.setEditParts(variablePart);
			stack.execute(variablePart.getCommand(delete));
			// The create raised the count to eight, and the delete brings it back to seven.
			// Removing the component also removes the edit part of its outgoing connection.
			assertEquals(7, diagram.getChildren().size());
			assertNull(part(viewer, flow));

			// The three undos run in reverse order: the delete, then the move, then the create.
			stack.undo();
			stack.undo();
			stack.undo();
			assertEquals(7, diagram.getChildren().size());
			// The part is looked up again because undoing the delete can register a new part for
			// the same model.
			assertEquals(List.of(flow), ((ComponentModel) part(viewer, variable).getModel()).getSourceConnections());
			assertTrue(part(viewer, flow) != null);

			// The command runs directly, not through the stack. An icon size of 48 switches the
			// figure to the large icon.
			new SetIconSizeCommand(process, 48).execute();
			assertSame(Icons.VARIABLE_COMPONENT_ICON_LARGE.getImage(), ((ImageFigure) ((ComponentFigure) figure(viewer, variable)).getIconFigure()).getImage());
		} finally {
			// Disposing in finally releases the widgets even when an assertion fails.
			shell.dispose();
		}
	}

	/**
	 * The registry maps model objects to their edit parts and gives null for a model that has
	 * none.
	 */
	private static EditPart part(ScrollingGraphicalViewer viewer, Object model) {
		return (EditPart) viewer.getEditPartRegistry().get(model);
	}

	private static IFigure figure(ScrollingGraphicalViewer viewer, Object model) {
		// This throws NullPointerException when the model has no edit part.
		return ((GraphicalEditPart) part(viewer, model)).getFigure();
	}
}
