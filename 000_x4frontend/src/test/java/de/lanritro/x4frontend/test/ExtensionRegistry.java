/*
 * Keeps one Eclipse extension registry for the whole test run, creates it on the first call and
 * installs it as the default provider, then adds each contribution as a plugin.xml fragment
 * wrapped in a plugin element.
 */
package de.lanritro.x4frontend.test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The extension registry of the tests: one per test run, without OSGi, that Platform.getExtensionRegistry() gives,
 * holding the contributions the tests add.
 */
public final class ExtensionRegistry {

	/**
	 * The same object serves as the registry's master and user token, and it is passed again with
	 * every contribution so that the registry accepts the contribution.
	 */
	private static final Object TOKEN = new Object();
	private static IExtensionRegistry registry;

	private ExtensionRegistry() {
	}

	/**
	 * Adds extension points and extensions, as a plugin.xml declares them (its content without the plugin element).
	 */
	public static synchronized void contribute(String name, String declarations) throws Exception {
		if (registry == null) {
			registry = RegistryFactory.createRegistry(null, TOKEN, TOKEN);
			// The null check limits this to the first call, so the default provider is installed
			// only once.
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
		// For example, declarations "<extension .../>" become "<plugin><extension .../></plugin>"
		// after the XML and eclipse headers.
		String xml = "<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><plugin>" + declarations + "</plugin>";
		registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), ContributorFactorySimple.createContributor(name),
				false, name, null, TOKEN);
	}
}
