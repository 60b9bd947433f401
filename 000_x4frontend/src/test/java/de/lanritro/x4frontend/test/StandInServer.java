package de.lanritro.x4frontend.test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import de.lanritro.x4.server.stub.X4StubServer;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * The stand-in X4 server of the tests: one per test run, seeded from the sample repository, to which the designer's
 * client is connected as the program connects it.
 */
public final class StandInServer {

	private static Path data;

	private StandInServer() {
	}

	/**
	 * @return the server's data folder
	 */
	public static synchronized Path start() throws Exception {
		if (data == null) {
			data = Files.createTempDirectory("x4-data");
			X4StubServer server = X4StubServer.start(0, data, sample());
			System.setProperty(ServerConnection.SERVER_URL, "http://127.0.0.1:" + server.getPort());
			if (!ServerConnection.connect()) {
				throw new IOException("The stand-in server does not answer");
			}
			ProjectRepository.INSTANCE.reload();
		}
		return data;
	}

	private static Path sample() {
		return Paths.get("../stubs/server/sample");
	}
}
