/*
 * Tests component copying, pasting and packing into separate process files, against a server
 * started once by StandInServer.start that must hold the Demo and Orders projects. Each test
 * builds a small process in memory with the helpers below and runs the action or command. It then
 * checks the model and any written file, and for undoable steps checks that undo restores
 * children, bounds and connections. The packing tests read the written file back through WrfParser
 * or BpmParser to compare it with what was packed.
 */
package de.lanritro.x4frontend.action.processdesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.command.PackAsProcessCommand;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.WrfParser;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventTypes;
import de.lanritro.x4frontend.model.component.wrf.MappingComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.util.Utils;

/**
 * Copy and paste of components, and packing them into a nested or private process file on the stand-in server.
 */
class PasteAndPackTest {

	/**
	 * Directory returned by StandInServer.start, used to check where packed files land on disk.
	 */
	private static Path data;

	@BeforeAll
	static void connect() throws Exception {
		data = StandInServer.start();
	}

	private static <T extends ComponentModel> T add(WorkflowProcessModel process, T component, String name, int x) {
		component.setName(name);
		// Every component starts at y 40 with -1 width and height, so only x differs between them.
		component.setBounds(new Rectangle(x, 40, -1, -1));
		process.addChild(component);
		return component;
	}

	private static void connect(ComponentModel source, ComponentModel target) {
		// Creates a new SEQUENCE connection on each call, running from source to target.
		new ConnectionModel(ConnectionType.SEQUENCE).connect(source, target);
	}

	private static RepositoryFile file(String project, String... segments) {
		// Throws when the server has no project of that name.
		Project owner = ProjectRepository.INSTANCE.getProjectByName(project).orElseThrow();
		return new RepositoryFile(owner, new RepositoryPath(owner.getRepository(), project, false, segments));
	}

	@Test
	void pastedCopiesKeepTheirConnectionsAmongThemselvesAndAreUndone() {
		WorkflowProcessModel process = new WorkflowProcessModel();
		VariableComponent variable = add(process, new VariableComponent(), "Set", 10);
		MappingComponent mapping = add(process, new MappingComponent(), "Map", 100);
		StopComponent stop = add(process, new StopComponent(), "Stop", 200);
		connect(variable, mapping);
		connect(mapping, stop);

		// Each nextCopies call yields a fresh set of copies, shifted further each time.
		CopiedComponents copied = new CopiedComponents(process, List.of(variable, mapping));
		List<ComponentModel> copies = copied.nextCopies();
		assertEquals(List.of("Set", "Map"), copies.stream().map(ComponentModel::getName).toList());
		assertNotEquals(variable.getId(), copies.get(0).getId());
		// The first copies move by 20 in x and y: Set at (10, 40) becomes (30, 60), and the next
		// call gives (50, 80).
		assertEquals(new Rectangle(30, 60, -1, -1), copies.get(0).getBounds());
		// The Set-to-Map connection is copied between the copies, but the Map-to-Stop one is not,
		// because Stop was not copied.
		assertSame(copies.get(1), copies.get(0).getSourceConnections().get(0).getTarget());
		assertTrue(copies.get(1).getSourceConnections().isEmpty());
		assertEquals(new Rectangle(50, 80, -1, -1), copied.nextCopies().get(0).getBounds());

		Command paste = PasteComponentAction.createPasteCommand(process, copies);
		paste.execute();
		// Three originals plus two pasted copies.
		assertEquals(5, process.getChildren().size());
		paste.undo();
		assertEquals(List.of(variable, mapping, stop), process.getChildren());
	}

	@Test
	void packingIntoANestedWrfProcessWritesItsFileAndIsUndone() throws Exception {
		WorkflowProcessModel process = new WorkflowProcessModel();
		VariableComponent variable = add(process, new VariableComponent(), "Set", 10);
		MappingComponent mapping = add(process, new MappingComponent(), "Map", 100);
		StopComponent stop = add(process, new StopComponent(), "Stop", 200);
		connect(variable, mapping);
		connect(mapping, stop);
		RepositoryFile main = file("Demo", "Processes", "Demo.wrf");
		// The nested file goes next to the main file: Processes/Demo.wrf with Billing.wrf gives
		// Processes/Billing.wrf.
		RepositoryFile nested = new RepositoryFile(main.getProject(), new PackAsNestedProcessAction(null).getProcessPath(main.getPath(), "Billing.wrf"));
		assertEquals("Processes/Billing.wrf", nested.getPath().toProjectPathString());

		// Packs only the mapping; the last argument is false here and true in the private case.
		PackAsProcessCommand pack = new PackAsProcessCommand(process, List.of(mapping), nested, false);
		pack.execute();

		NestedProcessComponent caller = (NestedProcessComponent) process.getChildren().get(2);
		// The mapping is replaced by a caller appended at the end and named after the file without
		// its extension. The connections that crossed the packed set now run to and from the
		// caller.
		assertEquals(List.of(variable, stop, caller), process.getChildren());
		assertEquals("Billing", caller.getName());
		assertEquals("Processes/Billing.wrf", caller.getPropertyValue(ComponentModel.PROP_PROCESS_PATH));
		assertSame(caller, variable.getSourceConnections().get(0).getTarget());
		assertSame(stop, caller.getSourceConnections().get(0).getTarget());
		WorkflowProcessModel written = new WrfParser(false).parse(Utils.readXML(nested), nested);
		assertEquals(mapping.getId(), written.getChildren().get(0).getId());
		// Inside the written file the mapping keeps its id and is moved to (20, 20).
		assertEquals(new Rectangle(20, 20, -1, -1), written.getChildren().get(0).getBounds());

		pack.undo();
		assertEquals(List.of(variable, mapping, stop), process.getChildren());
		// Undo puts the mapping back at its former index and position and reattaches both
		// connections.
		assertEquals(new Rectangle(100, 40, -1, -1), mapping.getBounds());
		assertSame(mapping, variable.getSourceConnections().get(0).getTarget());
		assertSame(stop, mapping.getSourceConnections().get(0).getTarget());
	}

	@Test
	void packingIntoAPrivateBpmProcessWritesTheFileInsideTheProcess() throws Exception {
		BpmProcessModel process = new BpmProcessModel();
		Activity check = add(process, new Activity(ActivityType.NONE), "Check", 10);
		EndEventComponent end = add(process, new EndEventComponent(EndEventTypes.NONE_END), "End", 100);
		connect(check, end);
		RepositoryFile main = file("Orders", "Processes", "Demo.bpm");
		// The private path goes under the main file itself: Processes/Demo.bpm/Checks.bpm.
		RepositoryFile inside = new RepositoryFile(main.getProject(), new PackAsPrivateProcessAction(null).getProcessPath(main.getPath(), "Checks.bpm"));

		new PackAsProcessCommand(process, List.of(check, end), inside, true).execute();

		// Both components are packed, so the caller is the only child left; in a BPM process it is
		// an Activity of type SUBPROCESS.
		Activity caller = (Activity) process.getChildren().get(0);
		assertEquals(ActivityType.SUBPROCESS, caller.getType());
		assertEquals("Processes/Demo.bpm/Checks.bpm", caller.getPropertyValue(ComponentModel.PROP_PROCESS_PATH));
		// On disk the private file lies in a Demo.bpm.private folder beside the main file.
		assertTrue(Files.isRegularFile(data.resolve("projects/Orders/Processes/Demo.bpm.private/Checks.bpm")));
		WorkflowProcessModel written = new BpmParser(false).parse(Utils.readXML(inside), inside);
		assertEquals(2, written.getChildren().size());
		// The written file holds copies, not the original objects, and keeps the connection
		// between them.
		assertNotSame(check, written.getChildren().get(0));
		assertSame(written.getChildren().get(1), written.getChildren().get(0).getSourceConnections().get(0).getTarget());
	}
}
