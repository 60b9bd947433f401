/*
 * Keeps the project list and a version stamp per file for the user's server repository, and talks
 * to the server through ServerConnection. reload replaces the whole project list and tells the
 * ProjectRepositoryListeners; the lookup methods read only that cached list, so they see the state
 * of the last reload. getFileContent records the version it read. writeFile sends that version
 * along, turns a 409 answer into ConcurrentContentModificationException and records the new
 * version. It then reloads when the path was not yet known and tells the case states or domain
 * model listeners according to the file type. The listener lists are copy-on-write, so listeners
 * may be added or removed while an event is being sent.
 */
package de.lanritro.x4frontend.server.service.project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.xml.BeanList;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ConcurrentContentModificationException;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.util.JaxbContexts;

/**
 * The projects of the user's repository on the X4 server, with their files: reads and writes them and tells its
 * listeners what changed. A file is written only over the version that was read, unless the write is forced.
 */
public enum ProjectRepository {
	INSTANCE;

	/**
	 * Replaced as a whole by reload with an unmodifiable copy, never changed in place; volatile so
	 * that readers on other threads see the newest list. Empty until the first reload.
	 */
	private volatile List<Project> projects = Collections.emptyList();
	/** The version stamp of each file as it was last read or written. */
	private final Map<RepositoryPath, Long> versions = new ConcurrentHashMap<>();
	private final List<ProjectRepositoryListener> listeners = new CopyOnWriteArrayList<>();
	private final List<CaseStatesListener> caseStatesListeners = new CopyOnWriteArrayList<>();
	private final List<CaseDomainModelListener> caseDomainModelListeners = new CopyOnWriteArrayList<>();

	public List<Project> getProjects() {
		return projects;
	}

	/**
	 * Reads the projects from the server and tells the listeners.
	 */
	@SuppressWarnings("unchecked")
	public void reload() throws ServiceException {
		byte[] xml = ServerConnection.request("GET", "projects", null, Map.of()).getContent(); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// List.copyOf makes the list unmodifiable, so callers of getProjects can't change the
			// shared state; when unmarshalling fails, projects keeps its previous value and no
			// listener is told.
			projects = List.copyOf(((BeanList<Project>) JaxbContexts.newInstance(BeanList.class, Project.class).createUnmarshaller()
					.unmarshal(new ByteArrayInputStream(xml))).getItems());
		} catch (JAXBException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		// Listeners are told only after the new list is in place, so getProjects already returns
		// it during the callback.
		listeners.forEach(listener -> listener.projectsUpdated(projects));
	}

	public Optional<Project> getProjectByName(String name) {
		// Names are matched exactly, case included; if names repeat, the first match wins.
		return projects.stream().filter(project -> project.getName().equals(name)).findFirst();
	}

	public Optional<Project> getProjectById(UUID id) {
		return projects.stream().filter(project -> project.getProjectId().equals(id)).findFirst();
	}

	/**
	 * @return whether the project holds the path, as last read
	 */
	public boolean pathExists(Project project, RepositoryPath path) {
		// Looks the project up again by name in the current list instead of using the passed
		// instance's files, so an outdated Project object still answers from the last reload.
		return getProjectByName(project.getName()).map(Project::getAll).orElse(List.of()).contains(path);
	}

	/**
	 * @param path a path with its project, such as /Demo/Data/order.xml, Demo/Data/order.xml or xstore:/Demo/Data/order.xml
	 * @return the project and the path, when the project exists
	 */
	public Optional<ProjectPathQueryResult> queryProjectPath(String path) {
		// Strips an xstore: prefix together with any slashes after it, then drops empty segments:
		// xstore:/Demo/Data/order.xml, /Demo/Data/order.xml and Demo//Data/order.xml all give
		// [Demo, Data, order.xml].
		List<String> segments = Arrays.stream(path.replaceFirst("^xstore:/*", "").split("/")).filter(segment -> !segment.isEmpty()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.collect(Collectors.toList());
		// An empty or slash-only text names no project.
		if (segments.isEmpty()) {
			return Optional.empty();
		}
		return getProjectByName(segments.get(0)).map(project -> {
			List<String> below = segments.subList(1, segments.size());
			// The path counts as a directory only when the project's last-read content lists
			// exactly these segments as a non-file; a path not yet written, such as
			// Demo/Data/new.xml, is taken as a file.
			boolean directory = project.getAll().stream().anyMatch(known -> known.getProjectSegments().equals(below) && !known.isFile());
			// With nothing below the project name, as for Demo alone, the result is the project's
			// root, marked as a directory.
			return new ProjectPathQueryResult(project, new RepositoryPath(project.getRepository(), project.getName(), directory || below.isEmpty(), below));
		});
	}

	/**
	 * @return the file's content, whose version is kept for the next write
	 */
	public byte[] getFileContent(RepositoryPath path) throws ServiceException {
		var response = ServerConnection.request("GET", filePath(path), null, Map.of()); //$NON-NLS-1$
		// The version is stored before the content is returned, so the next unforced writeFile of
		// this path sends it as X-Expected-Modified.
		versions.put(path, response.getModified());
		return response.getContent();
	}

	/**
	 * Writes a new file, or over any version of an existing one.
	 */
	public void createFile(RepositoryPath path, InputStream content) throws ServiceException {
		try {
			// Forced, so a file that already exists on the server is overwritten whatever its
			// version.
			writeFile(path, content.readAllBytes(), true);
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Writes a file and tells the listeners of its kind.
	 *
	 * @param force whether to write over any version; otherwise only over the version last read or written
	 * @throws ConcurrentContentModificationException when the file changed on the server since
	 */
	public void writeFile(RepositoryPath path, byte[] content, boolean force) throws ServiceException {
		Long version = versions.get(path);
		// When forced, or when no version is recorded because the file was never read or written
		// here, no expected version is sent; a file read with version 42 gets the header
		// X-Expected-Modified: 42.
		Map<String, String> headers = force || version == null ? Map.of() : Map.of("X-Expected-Modified", String.valueOf(version)); //$NON-NLS-1$
		try {
			// The version is updated only when the PUT succeeds; on failure the old stamp stays,
			// so a retry still checks against the version that was read.
			versions.put(path, ServerConnection.request("PUT", filePath(path), content, headers).getModified()); //$NON-NLS-1$
		} catch (ServiceException e) {
			// Status 409 becomes ConcurrentContentModificationException so that callers can tell a
			// version conflict from other server errors, which are rethrown as they are.
			if (e.getStatusCode() == 409) {
				throw new ConcurrentContentModificationException(e.getMessage());
			}
			throw e;
		}
		// A path missing from its cached project, or a project missing from the cache, means a new
		// file, so the projects are read again and projectsUpdated fires before the file listeners
		// run; writing an existing file causes no reload.
		if (!getProjectByName(path.getProjectName()).map(project -> project.getAll().contains(path)).orElse(false)) {
			reload();
		}
		// Only these two file types reach the special listeners; any other type notifies no one
		// beyond a possible reload.
		if (path.getFileType() == FileType.casestates) {
			caseStatesListeners.forEach(listener -> listener.caseStatesUpdated(path));
		} else if (path.getFileType() == FileType.domainmodel) {
			caseDomainModelListeners.forEach(listener -> listener.caseDomainModelUpdated(path));
		}
	}

	/**
	 * Creates a project on the server and reads the projects anew.
	 */
	public Project createProject(String name, ProjectType type) throws ServiceException {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		try {
			// Only the name and type of the new project are set.
			JaxbContexts.newInstance(Project.class).createMarshaller().marshal(new Project(name, null, null, type, null, List.of()), xml);
		} catch (JAXBException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		ServerConnection.request("POST", "projects", xml.toByteArray(), Map.of()); //$NON-NLS-1$ //$NON-NLS-2$
		// The project returned comes from the reloaded list, not from the POST answer; if no
		// project of that name is listed afterwards, a ServiceException with 404 is thrown.
		reload();
		return getProjectByName(name).orElseThrow(() -> new ServiceException(name, 404));
	}

	private static String filePath(RepositoryPath path) {
		// URL-encodes the whole repository path, then restores the slashes so the segments stay
		// separate, and turns the form-encoded plus back into %20. For example, Demo/My
		// Data/a+b.xml becomes files/Demo/My%20Data/a%2Bb.xml.
		return "files/" + URLEncoder.encode(path.toRepositoryPathString(), StandardCharsets.UTF_8).replace("%2F", "/").replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	public void addListener(ProjectRepositoryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ProjectRepositoryListener listener) {
		listeners.remove(listener);
	}

	public void addCaseStatesListener(CaseStatesListener listener) {
		caseStatesListeners.add(listener);
	}

	public void removeCaseStatesListener(CaseStatesListener listener) {
		caseStatesListeners.remove(listener);
	}

	public void addCaseDomainModelListener(CaseDomainModelListener listener) {
		caseDomainModelListeners.add(listener);
	}

	public void removeCaseDomainModelListener(CaseDomainModelListener listener) {
		caseDomainModelListeners.remove(listener);
	}
}
