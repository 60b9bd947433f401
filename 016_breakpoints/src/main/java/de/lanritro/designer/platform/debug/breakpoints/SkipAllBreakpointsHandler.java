/*
 * Handles the skip-all command: flips the command's toggle state, sends the new skip flag to the
 * breakpoint repository, and if the server refuses, flips the state back and rethrows as an
 * ExecutionException.
 */
package de.lanritro.designer.platform.debug.breakpoints;

import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.debug.BreakpointRepository;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Toggles the skip-all command's state and skips all breakpoints on the server, or stops skipping them. When the
 * server refuses, the state is toggled back.
 */
public class SkipAllBreakpointsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// toggleCommandState returns the old value, so negating it gives the new one; a state of
		// false before the click means skipping now.
		boolean skipped = !HandlerUtil.toggleCommandState(event.getCommand());
		try {
			BreakpointRepository.INSTANCE.setSkipped(skipped);
		} catch (ServiceException e) {
			HandlerUtil.toggleCommandState(event.getCommand());
			throw new ExecutionException(e.getMessage(), e);
		}
		return null;
	}
}
