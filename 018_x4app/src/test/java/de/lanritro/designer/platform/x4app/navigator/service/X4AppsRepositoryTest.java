/*
 * Drives the shared X4AppsRepository singleton through one app's whole life on the server that
 * StandInServer starts: create, update, build and delete, each checked by reading the app back.
 * Every lookup goes through app(), which reloads the repository first, so the assertions see what
 * the repository reports after the change, not the object the test holds. A counting listener,
 * registered before the first change and removed after the last, checks how many change
 * notifications arrive.
 */
package de.lanritro.designer.platform.x4app.navigator.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.x4app.X4App;
import de.lanritro.x4frontend.test.StandInServer;

class X4AppsRepositoryTest {

	private final X4AppsRepository repository = X4AppsRepository.INSTANCE;

	/**
	 * Reloads before every search and returns the first app whose name equals the given one
	 * exactly, or empty when none does.
	 */
	private Optional<X4App> app(String name) throws Exception {
		repository.reload();
		return repository.getX4Apps().stream().filter(each -> each.getName().equals(name)).findFirst();
	}

	@Test
	void appsAreCreatedChangedBuiltAndDeletedOnTheServer() throws Exception {
		StandInServer.start();
		AtomicInteger told = new AtomicInteger();
		// Each notification adds one to told, whatever changed.
		X4AppsListener listener = told::incrementAndGet;
		repository.addListener(listener);

		X4App billing = new X4App();
		billing.setName("Billing");
		billing.setVersion("1.0.0");
		repository.create(billing);
		assertEquals("1.0.0", app("Billing").orElseThrow().getVersion());
		// DemoApp is expected to be on the server already, next to the newly created app.
		assertTrue(app("DemoApp").isPresent());

		X4App read = app("Billing").orElseThrow();
		read.getProjectDependencies().add("Orders");
		read.setVersion("1.1.0");
		repository.update(read);
		assertEquals(List.of("Orders"), app("Billing").orElseThrow().getProjectDependencies());
		assertEquals("1.1.0", app("Billing").orElseThrow().getVersion());

		// build returns the archive's location as a string, named after the app and its current
		// version: Billing with 1.1.0 gives Billing-1.1.0.zip.
		Path built = Path.of(repository.build(read));
		assertEquals("Billing-1.1.0.zip", built.getFileName().toString());
		try (ZipFile zip = new ZipFile(built.toFile())) {
			// The archive is expected to carry the process of the Orders project that was added as
			// a dependency above.
			assertTrue(zip.getEntry("Orders/Processes/Demo.bpm") != null);
		}
		// Removed so later runs don't find an old archive.
		Files.delete(built);

		repository.delete(read);
		assertFalse(app("Billing").isPresent());
		repository.removeListener(listener);
		// Four repository calls changed or built the app while the listener was registered, but
		// exactly three notifications are expected.
		assertEquals(3, told.get());
	}
}
