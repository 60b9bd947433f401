/*
 * Callback for BreakpointRepository, which passes the whole new state after each successful read
 * or write.
 */
package de.lanritro.x4frontend.server.service.debug;

import de.lanritro.x4frontend.serverconnection.beans.breakpoints.RepositoryUiState;

/**
 * Is told when the breakpoints of the repository were read or changed.
 */
public interface BreakpointsListener {

	void breakpointsUpdated(RepositoryUiState repositoryBreakpoints);
}
