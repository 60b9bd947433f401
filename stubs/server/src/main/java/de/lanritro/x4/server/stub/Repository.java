// Stand-in for the X4 server, which can't be had: its repository, kept as folders and files in the data folder.
package de.lanritro.x4.server.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;

/**
 * The projects below data/projects: each project a folder with its descriptor (.project.xml, the project's JAXB form
 * without paths), each file a file. A process file holds private files, kept in the folder beside it named after
 * it with {@value #PRIVATE_SUFFIX}.
 */
class Repository {

	static final String DESCRIPTOR = ".project.xml";
	static final String PRIVATE_SUFFIX = ".private";

	private final Path root;
	private final JAXBContext context;

	Repository(Path dataFolder) throws IOException, JAXBException {
		root = Files.createDirectories(dataFolder.resolve("projects"));
		context = JAXBContext.newInstance(Project.class);
	}

	/**
	 * @return every project with the paths of its files and folders, in the given user's repository
	 */
	List<Project> listProjects(String user) throws IOException {
		try (Stream<Path> folders = Files.list(root)) {
			return folders.filter(folder -> Files.isRegularFile(folder.resolve(DESCRIPTOR))).sorted()
					.map(folder -> readProject(folder, user)).collect(Collectors.toList());
		}
	}

	Project createProject(String user, String name, ProjectType type) throws IOException {
		Path folder = root.resolve(checkSegment(name));
		if (Files.exists(folder)) {
			throw new FileAlreadyExistsException(name);
		}
		Files.createDirectories(folder);
		Project project = new Project(name, user, UUID.randomUUID(), type, Version.getCurrentVersion(), new ArrayList<>());
		try {
			context.createMarshaller().marshal(project, folder.resolve(DESCRIPTOR).toFile());
		} catch (JAXBException e) {
			throw new IOException(e);
		}
		return readProject(folder, user);
	}

	byte[] read(String path) throws IOException {
		return Files.readAllBytes(file(path));
	}

	void write(String path, byte[] content) throws IOException {
		Path file = file(path);
		Files.createDirectories(file.getParent());
		Files.write(file, content);
	}

	/**
	 * @return the file's version stamp: its last modification in milliseconds
	 */
	long modified(String path) throws IOException {
		return Files.getLastModifiedTime(file(path)).toMillis();
	}

	void createFolder(String path) throws IOException {
		Files.createDirectories(file(path));
	}

	void rename(String path, String newName) throws IOException {
		Path file = file(path);
		Path target = file.resolveSibling(checkSegment(newName));
		if (!Files.exists(file)) {
			throw new NoSuchFileException(path);
		}
		Files.move(file, target);
		Path privateFolder = file.resolveSibling(file.getFileName() + PRIVATE_SUFFIX);
		if (Files.isDirectory(privateFolder)) {
			Files.move(privateFolder, target.resolveSibling(target.getFileName() + PRIVATE_SUFFIX));
		}
	}

	void delete(String path) throws IOException {
		Path file = file(path);
		if (!Files.exists(file)) {
			throw new NoSuchFileException(path);
		}
		for (Path gone : List.of(file, file.resolveSibling(file.getFileName() + PRIVATE_SUFFIX))) {
			if (Files.exists(gone)) {
				try (Stream<Path> all = Files.walk(gone)) {
					for (Path each : all.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
						Files.delete(each);
					}
				}
			}
		}
	}

	/**
	 * @param path the project's name and the segments below it, separated by '/'
	 * @return the file or folder on disk
	 */
	Path file(String path) {
		List<String> segments = Arrays.stream(path.split("/")).filter(segment -> !segment.isEmpty()).map(Repository::checkSegment)
				.collect(Collectors.toList());
		if (segments.size() < 2) {
			throw new IllegalArgumentException("Not a path in a project: " + path);
		}
		Path file = root.resolve(segments.get(0));
		for (int i = 1; i < segments.size(); i++) {
			boolean holdsPrivateFiles = i < segments.size() - 1 && FileType.extractFileType(segments.get(i)).supportsVirtualPath();
			file = file.resolve(segments.get(i) + (holdsPrivateFiles ? PRIVATE_SUFFIX : ""));
		}
		return file;
	}

	private static String checkSegment(String segment) {
		if (segment.isEmpty() || segment.equals(".") || segment.equals("..") || segment.contains("/") || segment.contains("\\")
				|| segment.equals(DESCRIPTOR)) {
			throw new IllegalArgumentException("Not a name: " + segment);
		}
		return segment;
	}

	private Project readProject(Path folder, String user) {
		try {
			Project descriptor = (Project) context.createUnmarshaller().unmarshal(folder.resolve(DESCRIPTOR).toFile());
			List<RepositoryPath> paths = new ArrayList<>();
			collectPaths(folder, new ArrayList<>(), descriptor.getName(), user, paths);
			return new Project(descriptor.getName(), user, descriptor.getProjectId(), descriptor.getProjectType(),
					descriptor.getProjectVersion(), paths);
		} catch (JAXBException e) {
			throw new IllegalStateException("Unreadable project descriptor in " + folder, e);
		}
	}

	private static void collectPaths(Path folder, List<String> segments, String project, String user, List<RepositoryPath> paths) {
		try (Stream<Path> children = Files.list(folder)) {
			for (Path child : children.sorted().collect(Collectors.toList())) {
				String name = child.getFileName().toString();
				if (segments.isEmpty() && name.equals(DESCRIPTOR)) {
					continue;
				}
				List<String> childSegments = new ArrayList<>(segments);
				if (Files.isDirectory(child) && name.endsWith(PRIVATE_SUFFIX)
						&& Files.isRegularFile(child.resolveSibling(name.substring(0, name.length() - PRIVATE_SUFFIX.length())))) {
					childSegments.add(name.substring(0, name.length() - PRIVATE_SUFFIX.length()));
					collectPaths(child, childSegments, project, user, paths);
					continue;
				}
				childSegments.add(name);
				paths.add(new RepositoryPath(user, project, Files.isDirectory(child), childSegments));
				if (Files.isDirectory(child)) {
					collectPaths(child, childSegments, project, user, paths);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
