/*
 * Keeps the breakpoint state last read from or written to the server, and sends changes there.
 * Every change reads the server's current state as XML through JAXB, edits it, PUTs it back, and
 * only then replaces the cached state and notifies the listeners. The cache is swapped as a whole,
 * so readers see either the old state or the new one.
 */
package de.lanritro.x4frontend.server.service.debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.BreakpointUiState;
import de.lanritro.x4frontend.serverconnection.beans.breakpoints.RepositoryUiState;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * The breakpoints of the user's repository on the X4 server: reads them, activates and deactivates them, skips them
 * all, and tells its listeners (in the calling thread) each state it read or wrote.
 */
public enum BreakpointRepository {
	INSTANCE;

	private static final String BREAKPOINTS = "breakpoints"; //$NON-NLS-1$

	/**
	 * Empty until the first read or write; this class replaces it as a whole and never edits it,
	 * and it is volatile so other threads see the latest one.
	 */
	private volatile RepositoryUiState state = new RepositoryUiState();
	/**
	 * Copy-on-write, so notifying loops over a snapshot and listeners can be added or removed
	 * while it runs.
	 */
	private final List<BreakpointsListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Adds the listener and, when connected, reads the breakpoints, so that it is told them at once.
	 */
	public void addBreakpointListener(BreakpointsListener listener) {
		listeners.add(listener);
		if (ServerConnection.isConnected()) {
			try {
				// A failure is only logged; the listener stays registered and hears the next
				// successful read or write.
				reload();
			} catch (ServiceException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	/**
	 * @return the breakpoints as last read or written
	 */
	public List<BreakpointUiState> getBreakpoints() {
		return state.getBreakpoints();
	}

	/**
	 * @return whether all breakpoints are skipped, as last read or written
	 */
	public boolean isSkipped() {
		return state.isSkipped();
	}

	/**
	 * Reads the breakpoints from the server and tells the listeners.
	 */
	public void reload() throws ServiceException {
		// A failed read throws before changed is called, so the cache and the listeners keep the
		// old state.
		changed(read());
	}

	public void activateBreakpoint(BreakpointUiState breakpoint) throws ServiceException {
		setActive(breakpoint, true);
	}

	public void deactivateBreakpoint(BreakpointUiState breakpoint) throws ServiceException {
		setActive(breakpoint, false);
	}

	/**
	 * Skips all breakpoints, or stops skipping them, on the server.
	 */
	public void setSkipped(boolean skipped) throws ServiceException {
		// Starts from a fresh read, not from the cache, so the PUT carries the server's current
		// breakpoints; that read notifies nobody.
		RepositoryUiState current = read();
		current.setSkipped(skipped);
		write(current);
	}

	private void setActive(BreakpointUiState breakpoint, boolean active) throws ServiceException {
		RepositoryUiState current = read();
		// Matches by BreakpointUiState.equals; if nothing matches, the state is written back
		// unchanged and the listeners are still told.
		current.getBreakpoints().stream().filter(breakpoint::equals).forEach(each -> each.setActive(active));
		write(current);
	}

	private RepositoryUiState read() throws ServiceException {
		// GET breakpoints returns the state as XML.
		byte[] xml = ServerConnection.request("GET", BREAKPOINTS, null, Map.of()).getContent(); //$NON-NLS-1$
		try {
			return (RepositoryUiState) context().createUnmarshaller().unmarshal(new ByteArrayInputStream(xml));
		} catch (JAXBException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	private void write(RepositoryUiState newState) throws ServiceException {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		try {
			// Marshals before sending, so a marshalling failure sends nothing.
			context().createMarshaller().marshal(newState, xml);
		} catch (JAXBException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		ServerConnection.request("PUT", BREAKPOINTS, xml.toByteArray(), Map.of()); //$NON-NLS-1$
		// Reached only when the PUT succeeded; a refused PUT throws first and leaves the cache as
		// it was.
		changed(newState);
	}

	private void changed(RepositoryUiState newState) {
		state = newState;
		// Listeners are called in the order they were added.
		listeners.forEach(listener -> listener.breakpointsUpdated(newState));
	}

	private static JAXBContext context() throws JAXBException {
		// JaxbContexts is asked for a context on every read and every write.
		return JaxbContexts.newInstance(RepositoryUiState.class);
	}
}
