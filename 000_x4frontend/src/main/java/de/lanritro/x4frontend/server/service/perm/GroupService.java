/*
 * Reads the server's groups through the shared list reader of UserService; it holds no state of
 * its own.
 */
package de.lanritro.x4frontend.server.service.perm;

import java.util.List;

import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4frontend.server.exception.ServiceException;

/**
 * The groups of the X4 server.
 */
public enum GroupService {
	INSTANCE;

	public List<Group> getGroups() throws ServiceException {
		return UserService.read("groups", Group.class); //$NON-NLS-1$
	}
}
