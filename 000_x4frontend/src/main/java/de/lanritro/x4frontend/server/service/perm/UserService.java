/*
 * Reads lists of beans from the server. read fetches the named list with a GET, unmarshals it as a
 * BeanList of the given type and returns its items. getActiveUsers then keeps only the active
 * users; GroupService in the same package also uses read.
 */
package de.lanritro.x4frontend.server.service.perm;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import de.lanritro.x4.auth.api.User;
import de.lanritro.x4.server.shared.xml.BeanList;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * The users of the X4 server.
 */
public enum UserService {
	INSTANCE;

	/**
	 * @return the users who are active
	 */
	public List<User> getActiveUsers() throws ServiceException {
		return read("users", User.class).stream().filter(User::isActive).collect(Collectors.toList()); //$NON-NLS-1$
	}

	/**
	 * @return the beans of the server's list of that name
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> read(String list, Class<T> type) throws ServiceException {
		byte[] xml = ServerConnection.request("GET", list, null, Map.of()).getContent(); //$NON-NLS-1$
		try {
			// The JAXB context is built from both BeanList and the item type so that the list's
			// elements unmarshal as that type; the cast is unchecked because the type argument is
			// gone at run time.
			return ((BeanList<T>) JaxbContexts.newInstance(BeanList.class, type).createUnmarshaller().unmarshal(new ByteArrayInputStream(xml)))
					.getItems();
		} catch (JAXBException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
}
