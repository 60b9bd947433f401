package de.lanritro.x4frontend.model.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.test.StandInServer;
import de.lanritro.x4frontend.util.Utils;

class BpmProcessModelTest {

	private static final String STATES = "<caseStates><caseStates><name>%s</name><uuid>8d6c1f9e-0b1a-4c55-9a57-3f0e3c1d2a10</uuid></caseStates></caseStates>";

	private static RepositoryPath write(Project demo, String content, String... segments) throws Exception {
		RepositoryPath path = new RepositoryPath(demo.getRepository(), "Demo", false, segments);
		ProjectRepository.INSTANCE.createFile(path, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		return path;
	}

	private static List<String> names(List<? extends CaseData> data) {
		return data.stream().map(CaseData::getName).collect(Collectors.toList());
	}

	@Test
	void theCaseStatesAndDomainModelAreReadFromTheRepository() throws Exception {
		StandInServer.start();
		Project demo = ProjectRepository.INSTANCE.getProjectByName("Demo").orElseThrow();
		// The states file is stored beneath the process's own path, "Processes/Case.bpm".
		RepositoryPath states = write(demo, String.format(STATES, "Open"), "Processes", "Case.bpm", "states.casestates");
		RepositoryPath model = write(demo, "<caseCategories><caseCategories><name>Order</name>"
				+ "<uuid>0a1b2c3d-0000-4000-8000-000000000001</uuid></caseCategories></caseCategories>", "Case", "Order.domainmodel");
		RepositoryPath process = write(demo, "<process type='bpm'>"
				+ "<property name='caseStates.path' value='Processes/Case.bpm/states.casestates'/></process>", "Processes", "Case.bpm");
		RepositoryFile file = new RepositoryFile(demo, process);

		BpmProcessModel read = BpmProcessModel.parseProcess(Utils.readXML(file), file);
		assertEquals(states, read.getCaseStatePath().orElseThrow());
		assertEquals(List.of("Open"), names(read.getCaseStates()));
		// The case data stays empty until a domain model path is set.
		assertTrue(read.getCaseData().isEmpty());

		read.setDomainModelPath(model);
		assertEquals(List.of("Order"), names(read.getCaseData()));
		write(demo, String.format(STATES, "Closed"), "Processes", "Case.bpm", "states.casestates");
		// After the file is rewritten, loadCaseStates is called so the model picks up "Closed".
		read.loadCaseStates();
		assertEquals(List.of("Closed"), names(read.getCaseStates()));
	}

	@Test
	void onlyBpmProcessesMarkedNotExecutableAreUnexecutable() {
		BpmProcessModel bpm = new BpmProcessModel();
		assertFalse(Utils.isUnexecutableBPM(bpm));
		bpm.setPropertyValue(BpmProcessModel.PROP_EXECUTABLE, "false");
		assertTrue(Utils.isUnexecutableBPM(bpm));
		WorkflowProcessModel wrf = new WorkflowProcessModel();
		// A workflow process with the same property set to "false" is still not counted as an
		// unexecutable BPM.
		wrf.setPropertyValue(BpmProcessModel.PROP_EXECUTABLE, "false");
		assertFalse(Utils.isUnexecutableBPM(wrf));
	}
}
