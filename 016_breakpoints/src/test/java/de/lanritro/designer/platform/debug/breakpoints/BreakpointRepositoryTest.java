/*
 * Checks that breakpoint activation and the skip-all flag survive a reload from the server:
 * changes go through the repository singleton, listener calls are counted, and the reloaded state
 * is compared.
 */
package de.lanritro.designer.platform.debug.breakpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.RepositoryUiState;
import de.lanritro.x4frontend.test.StandInServer;

class BreakpointRepositoryTest {

	private final BreakpointRepository repository = BreakpointRepository.INSTANCE;

	private BreakpointUiState breakpoint(String actionId) {
		// Finds a breakpoint by its action id; orElseThrow fails the test if the server has no
		// such breakpoint.
		return repository.getBreakpoints().stream().filter(each -> each.getActionId().equals(actionId)).findFirst().orElseThrow();
	}

	@Test
	void breakpointsAreActivatedAndSkippedOnTheServer() throws Exception {
		StandInServer.start();
		List<RepositoryUiState> told = new ArrayList<>();
		repository.addBreakpointListener(told::add);

		// Adding a listener calls it once straight away with the current state, before any change
		// is made.
		assertEquals(1, told.size());
		assertEquals(3, repository.getBreakpoints().size());
		assertEquals("Orders/Processes/Demo.bpm", breakpoint("ship").getProcessPath());
		assertEquals("Ship", breakpoint("ship").getLabel());
		assertFalse(breakpoint("ship").isActive());

		repository.activateBreakpoint(breakpoint("ship"));
		repository.deactivateBreakpoint(breakpoint("check"));
		repository.setSkipped(true);
		// One call per change: the first call plus activate, deactivate and skip make four.
		assertEquals(4, told.size());

		repository.reload();
		assertTrue(breakpoint("ship").isActive());
		assertFalse(breakpoint("check").isActive());
		assertTrue(breakpoint("load").isActive());
		assertTrue(repository.isSkipped());
		// Resets the flag, since the repository is a shared singleton and later tests would see
		// it.
		repository.setSkipped(false);
	}
}
