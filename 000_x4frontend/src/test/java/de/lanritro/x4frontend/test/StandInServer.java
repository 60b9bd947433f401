/*
 * Starts the stub server once per run on a fresh temporary folder seeded from the sample
 * repository. It then sets the server URL property, connects the client, reloads the project
 * repository, and installs the activator. Every later call returns the same folder. The order
 * matters, because the connection reads the URL property and the reload needs a live connection.
 */
package de.lanritro.x4frontend.test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import de.lanritro.x4.server.stub.X4StubServer;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * The stand-in X4 server of the tests: one per test run, seeded from the sample repository, to which the designer's
 * client is connected as the program connects it, with the bundle's activator in place.
 */
public final class StandInServer {

	/**
	 * Stays null until the first start; it also serves as the flag that limits setup to a single
	 * run.
	 */
	private static Path data;

	private StandInServer() {
	}

	/**
	 * @return the server's data folder
	 */
	public static synchronized Path start() throws Exception {
		if (data == null) {
			data = Files.createTempDirectory("x4-data");
			// The URL below uses the port the server reports back, not a fixed one.
			X4StubServer server = X4StubServer.start(0, data, sample());
			System.setProperty(ServerConnection.SERVER_URL, "http://127.0.0.1:" + server.getPort());
			if (!ServerConnection.connect()) {
				throw new IOException("The stand-in server does not answer");
			}
			// Reloading after connecting makes the repository's projects those of this server.
			ProjectRepository.INSTANCE.reload();
			installFrontEnd();
		}
		return data;
	}

	/** The bundle's activator, which the editors ask for the connection and the shell of their messages; OSGi doesn't start it here. */
	private static void installFrontEnd() throws ReflectiveOperationException {
		if (FrontEnd.getDefault() == null) {
			// The private static field plugin is set by reflection, and only when getDefault
			// returns null, so an existing activator is kept.
			Field plugin = FrontEnd.class.getDeclaredField("plugin");
			plugin.setAccessible(true);
			plugin.set(null, new FrontEnd());
		}
	}

	private static Path sample() {
		// A relative path, resolved against the working directory of the test run.
		return Paths.get("../stubs/server/sample");
	}
}
