/*
 * These tests check that BPM, WRF and landscape processes survive being written by ProcessXml and
 * read back by their parser. roundTrip writes a process to bytes, parses it against FILE and
 * compares the two serialized forms. It also requires that the parser reassigned no ids. place and
 * connect build the models, with each component's position coming from place. Further tests cover
 * how ids are repaired, copying, registered kind extensions, and the version a ParserException
 * reports for files the parser refuses.
 */
package de.lanritro.x4frontend.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

import org.dom4j.DocumentHelper;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ConnectionModel.ConnectionType;
import de.lanritro.x4frontend.model.component.ProcessLandscapeElementModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.Rule;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.IntermediateEventTypes;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventComponent;
import de.lanritro.x4frontend.model.component.bpm.event.StartEventTypes;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.SQLStatementComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.PointListShape;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.util.Utils;

class ProcessXmlTest {

	/**
	 * FILE lies in project "Demo" of repository "repo", and relative paths in a process are
	 * resolved against it. For example, "Case/Order.domainmodel" comes back as a RepositoryPath in
	 * repo/Demo.
	 */
	private static final Project DEMO = new Project("Demo", "repo", UUID.randomUUID(), ProjectType.BPM, null, List.of());
	private static final RepositoryFile FILE = new RepositoryFile(DEMO, new RepositoryPath("repo", "Demo", false, "Processes", "Main.bpm"));

	/** Writes the process, reads it back and checks that it is written again as before. */
	private static <T extends WorkflowProcessModel> T roundTrip(WorkflowProcessModel process, Parser parser) throws Exception {
		// The written bytes are parsed again so that the check covers real file content, not just
		// the dom4j tree.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.writeXML(ProcessXml.write(process), out);
		@SuppressWarnings("unchecked")
		T read = (T) parser.parse(Utils.readXML(new ByteArrayInputStream(out.toByteArray())), FILE);
		// Comparing the serialized forms reveals any attribute, child or connection that the
		// parser drops or changes.
		assertEquals(ProcessXml.write(process).asXML(), ProcessXml.write(read).asXML());
		// Ids are only reassigned when some were missing or duplicated, so a clean round trip must
		// keep every one of them.
		assertFalse(parser.isReassigned());
		return read;
	}

	private static <T extends ComponentModel> T place(T component, int x, int y) {
		// Only the location is given, and the size stays at -1 by -1.
		component.setBounds(new Rectangle(x, y, -1, -1));
		return component;
	}

	private static ConnectionModel connect(ConnectionType type, ComponentModel source, ComponentModel target) {
		ConnectionModel connection = new ConnectionModel(type);
		// After connect, the connection can be reached from its source's source connections, which
		// is how the assertions find it.
		connection.connect(source, target);
		return connection;
	}

	@Test
	void bpmProcessKeepsEventsActivitiesPoolsConnectionsAndProperties() throws Exception {
		BpmProcessModel process = new BpmProcessModel();
		process.setIconSize(48);
		process.setPropertyValue(BpmProcessModel.PROP_DOMAIN_MODEL_PATH, "Case/Order.domainmodel");
		process.setPropertyValue("process.document", "/Demo/Processes/Main.bpm");
		StartEventComponent start = place(new StartEventComponent(StartEventTypes.MESSAGE_START), 10, 20);
		Activity activity = place(new Activity(ActivityType.SUBPROCESS), 100, 20);
		activity.setName("Check order");
		activity.setPropertyValue(ComponentModel.PROP_PROCESS_PATH, "Processes/Main.bpm/Check.bpm");
		XorForkComponent fork = place(new XorForkComponent(), 200, 20);
		PoolModel pool = place(new PoolModel(), 0, 200);
		// The pool's bounds set here replace the ones place gave it, so its size is written and
		// checked.
		pool.setBounds(new Rectangle(0, 200, 600, 150));
		IntermediateEventComponent wait = place(new IntermediateEventComponent(IntermediateEventTypes.NONBLOCKING_SIGNAL_IN), 30, 40);
		DataObject data = place(new DataObject(), 90, 40);
		EndEventComponent end = place(new EndEventComponent(EndEventTypes.TERMINATE_END), 300, 20);
		PointListShape polygon = place(new PointListShape(PointListShape.Kind.POLYGON), 400, 100);
		polygon.setPoints(List.of(new Point(0, 0), new Point(30, 0), new Point(15, 20)));
		// The order of addChild fixes the indices used below: start 0, activity 1, fork 2, pool 3,
		// end 4, polygon 5.
		List.of(start, activity, fork, pool, end, polygon).forEach(process::addChild);
		// The pool's children are wait at index 0 and data at index 1.
		pool.addChild(wait);
		pool.addChild(data);
		connect(ConnectionType.SEQUENCE, start, activity).setPropertyValue("condition", "amount > 10");
		connect(ConnectionType.SEQUENCE, activity, fork);
		// This flow crosses from a top-level component into the pool, so the parser has to resolve
		// its target inside a nested child list.
		connect(ConnectionType.MESSAGE_FLOW, fork, wait);
		connect(ConnectionType.ASSOCIATION, data, activity);
		connect(ConnectionType.CONNECTOR, fork, end);

		BpmProcessModel read = roundTrip(process, new BpmParser(false));

		assertEquals(48, read.getIconSize());
		// The test expects process.document not to be kept through writing and reading.
		assertEquals(null, read.getPropertyValue("process.document"));
		assertEquals(new RepositoryPath("repo", "Demo", false, "Case", "Order.domainmodel"), read.getDomainModelPath().orElseThrow());
		Activity readActivity = (Activity) read.getChildren().get(1);
		assertEquals(ActivityType.SUBPROCESS, readActivity.getType());
		assertEquals(activity.getId(), readActivity.getId());
		assertEquals("Processes/Main.bpm/Check.bpm", readActivity.getPropertyValue(ComponentModel.PROP_PROCESS_PATH));
		PoolModel readPool = (PoolModel) read.getChildren().get(3);
		assertEquals(new Rectangle(0, 200, 600, 150), readPool.getBounds());
		assertEquals(IntermediateEventTypes.NONBLOCKING_SIGNAL_IN, ((IntermediateEventComponent) readPool.getChildren().get(0)).getType());
		assertSame(readPool, readPool.getChildren().get(1).getParent());
		// The fork's source connections hold the message flow first and the connector to end
		// second, so index 0 is the message flow.
		ConnectionModel message = read.getChildren().get(2).getSourceConnections().get(0);
		assertEquals(ConnectionType.MESSAGE_FLOW, message.getType());
		assertSame(readPool.getChildren().get(0), message.getTarget());
		assertEquals("amount > 10", read.getChildren().get(0).getSourceConnections().get(0).getPropertyValue("condition"));
		// Index 2 is the polygon's third point, (15, 20).
		assertEquals(new Point(15, 20), ((PointListShape) read.getChildren().get(5)).getPoints().get(2));
	}

	@Test
	void wrfProcessAndLandscapeKeepTheirComponents() throws Exception {
		WorkflowProcessModel wrf = new WorkflowProcessModel();
		NestedProcessComponent nested = place(new NestedProcessComponent(), 10, 10);
		nested.setPropertyValue(ComponentModel.PROP_PROCESS_PATH, "Processes/Other.wrf");
		ForkComponent fork = place(new ForkComponent(), 100, 10);
		SQLStatementComponent sql = place(new SQLStatementComponent(), 200, 10);
		ConditionComponent condition = place(new ConditionComponent(), 300, 10);
		List.of(nested, fork, sql, condition).forEach(wrf::addChild);
		connect(ConnectionType.SEQUENCE, nested, fork);
		connect(ConnectionType.SEQUENCE, fork, sql);
		connect(ConnectionType.SEQUENCE, sql, condition);
		WorkflowProcessModel readWrf = roundTrip(wrf, new WrfParser(false));
		// The class must match exactly, not just be a subclass of WorkflowProcessModel.
		assertEquals(WorkflowProcessModel.class, readWrf.getClass());
		assertTrue(readWrf.getChildren().get(3) instanceof ConditionComponent);

		ProcessLandscapeModel landscape = new ProcessLandscapeModel();
		ProcessLandscapeElementModel order = place(new ProcessLandscapeElementModel(), 10, 10);
		order.setPropertyValue(ComponentModel.PROP_PROCESS_PATH, "Processes/Main.bpm");
		ProcessLandscapeElementModel delivery = place(new ProcessLandscapeElementModel(), 300, 10);
		// The block arrow at index 1 is not connected, and the connector joins order and delivery
		// directly.
		List.of(order, place(new BlockArrowModel(), 150, 10), delivery).forEach(landscape::addChild);
		connect(ConnectionType.CONNECTOR, order, delivery);
		ProcessLandscapeModel readLandscape = roundTrip(landscape, new ProcessLandscapeParser(false));
		assertEquals("Processes/Main.bpm", readLandscape.getChildren().get(0).getPropertyValue(ComponentModel.PROP_PROCESS_PATH));
	}

	@Test
	void missingAndDuplicateIdsAndCopiesGetNewIds() throws Exception {
		Parser parser = new WrfParser(false);
		// Two components share id 'a', one component has no id, and the connection refers to 'a'.
		WorkflowProcessModel process = parser.parse(DocumentHelper.parseText("<process type='wrf'>"
				+ "<component kind='StopComponent' id='a'/><component kind='PauseComponent' id='a'/><component kind='XMLComponent'/>"
				+ "<connection type='SEQUENCE' source='a' target='a'/></process>"), FILE);
		assertTrue(parser.isReassigned());
		// The file has no iconSize, so the parser sets 32.
		assertEquals(32, process.getIconSize());
		// The first 'a' keeps its id. The duplicate and the component without an id get new ones,
		// which gives three distinct ids.
		assertEquals("a", process.getChildren().get(0).getId());
		// A component without coordinates is placed at (0, 0) with size -1 by -1.
		assertEquals(new Rectangle(0, 0, -1, -1), process.getChildren().get(2).getBounds());
		assertEquals(3, process.getChildren().stream().map(ComponentModel::getId).distinct().count());

		EndEventComponent template = new EndEventComponent(EndEventTypes.ERROR_END);
		// The copy keeps its event type but gets an id of its own.
		EndEventComponent copy = (EndEventComponent) ProcessXml.copy(template);
		assertEquals(EndEventTypes.ERROR_END, copy.getType());
		assertNotEquals(template.getId(), copy.getId());
	}

	/** A part's extension of a kind, registered as the extension point would. */
	public static class RuleExtension extends Rule {
	}

	@Test
	void registeredExtensionsAreCreatedAndWrittenAsTheirKind() throws Exception {
		// The registration is made through a static method, and nothing here undoes it after the
		// test.
		ComponentModelRegistry.register(RuleExtension.class);
		assertEquals(RuleExtension.class, ComponentModelRegistry.create(Rule.class).getClass());
		BpmProcessModel process = new BpmProcessModel();
		process.addChild(ComponentModelRegistry.create("Rule"));
		// The extension is still written under its kind, "Rule", and not under its own class.
		assertTrue(ProcessXml.write(process).asXML().contains("kind=\"Rule\""));
		assertEquals(RuleExtension.class, roundTrip(process, new BpmParser(false)).getChildren().get(0).getClass());
	}

	/**
	 * The column is split on '|', and an empty version column reaches the test as null. Every row
	 * holds something BpmParser refuses: a wrong root or process type, an unknown kind, a bad
	 * attribute value, an iconSize of 20, a child component nested in a DataObject, a connection
	 * to a missing id, or a version that cannot be read.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"<bpm version='9.1'/>                                                               | 9.1",
			"<process type='wrf' version='9.1'/>                                                | 9.1",
			"<process type='bpm' version='9.1'><component kind='Teleporter'/></process>         | 9.1",
			"<process type='bpm' version='7.0'><component kind='Activity' x='ten'/></process>   | 7.0",
			"<process type='bpm' version='7.0'><component kind='Activity' type='LOOP'/></process> | 7.0",
			"<process type='bpm' iconSize='20'/>                                                |",
			"<process type='bpm'><component kind='DataObject'><component kind='Text'/></component></process> |",
			"<process type='bpm'><component kind='Text' id='t'/><connection type='SEQUENCE' source='t' target='x'/></process> |",
			"<process type='bpm' version='seven'/>                                              |" })
	void unreadableFilesAreRejectedWithTheirVersion(String xml, String version) {
		ParserException e = assertThrows(ParserException.class, () -> new BpmParser(false).parse(DocumentHelper.parseText(xml), FILE));
		// When the file's version can be read, the exception carries it. When the version is
		// absent or is not a version, as "seven" is, the exception carries the designer's own
		// version.
		assertEquals(version == null ? ProductVersion.getDesignerVersion() : new Version(version), e.getVersion());
	}
}
