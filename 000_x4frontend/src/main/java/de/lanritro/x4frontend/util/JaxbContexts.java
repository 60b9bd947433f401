/*
 * Swaps the current thread's context class loader for this class's own loader around
 * JAXBContext.newInstance. The previous loader is restored in a finally block.
 */
package de.lanritro.x4frontend.util;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Makes JAXB contexts on any thread: JAXB finds its implementation (MOXy) through the thread's context class
 * loader, so that is the designer bundle's loader while the context is made.
 */
public final class JaxbContexts {

	private JaxbContexts() {
	}

	public static JAXBContext newInstance(Class<?>... classes) throws JAXBException {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(JaxbContexts.class.getClassLoader());
		try {
			return JAXBContext.newInstance(classes);
		} finally {
			// Restoring the loader in finally leaves the thread unchanged even when newInstance
			// throws a JAXBException.
			thread.setContextClassLoader(previous);
		}
	}
}
