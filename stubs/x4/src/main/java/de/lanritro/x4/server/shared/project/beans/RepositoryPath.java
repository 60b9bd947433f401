// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.project.beans;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The path of a file or folder in a project of a user's repository: the repository, the project's name and the
 * segments below the project. A process file holds its private files as a folder does, so a path's parent may be a
 * file. Two paths are equal when they name the same place, whatever they say of being a folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RepositoryPath {

	@XmlAttribute
	private String repository;
	@XmlAttribute
	private String project;
	@XmlAttribute
	private boolean directory;
	@XmlElement(name = "segment")
	private List<String> segments = new ArrayList<>();

	RepositoryPath() {
	}

	public RepositoryPath(String repository, String project, boolean directory, List<String> segments) {
		this.repository = repository;
		this.project = project;
		this.directory = directory;
		this.segments = new ArrayList<>(segments);
	}

	public RepositoryPath(String repository, String project, boolean directory, String... segments) {
		this(repository, project, directory, Arrays.asList(segments));
	}

	public RepositoryPath(String repository, String project, boolean directory, RepositoryMembership membership,
			String... segments) {
		this(repository, project, directory, segments);
	}

	public String getProjectName() {
		return project;
	}

	/**
	 * @return the segments below the project
	 */
	public List<String> getProjectSegments() {
		return segments;
	}

	public boolean isFile() {
		return !directory;
	}

	public boolean isFolder() {
		return directory;
	}

	/**
	 * @return the file's name, or the project's name for the project itself
	 */
	public String getFileName() {
		return segments.isEmpty() ? project : segments.get(segments.size() - 1);
	}

	public FileType getFileType() {
		return FileType.extractFileType(getFileName());
	}

	/**
	 * @return the folder or file that holds this path
	 */
	public RepositoryPath getParent() {
		return new RepositoryPath(repository, project, true, segments.subList(0, Math.max(0, segments.size() - 1)));
	}

	/**
	 * @return the process file that holds this private file, if it is one
	 */
	public Optional<RepositoryPath> getParentFile() {
		RepositoryPath parent = getParent();
		return segments.size() > 1 && parent.getFileType().supportsVirtualPath() ? Optional.of(parent) : Optional.empty();
	}

	/**
	 * @return whether this path lies inside a process file
	 */
	public boolean isPrivateFile() {
		return getParentRootProcess().isPresent();
	}

	/**
	 * @return the outermost process file that holds this path
	 */
	public Optional<RepositoryPath> getParentRootProcess() {
		for (int i = 1; i < segments.size(); i++) {
			if (FileType.extractFileType(segments.get(i - 1)).supportsVirtualPath()) {
				return Optional.of(new RepositoryPath(repository, project, false, segments.subList(0, i)));
			}
		}
		return Optional.empty();
	}

	/**
	 * @return the path of the named file or folder inside this one
	 */
	public RepositoryPath resolve(String name, boolean isDirectory) {
		List<String> child = new ArrayList<>(segments);
		child.add(name);
		return new RepositoryPath(repository, project, isDirectory, child);
	}

	/**
	 * @return whether this path is the other one or lies inside it
	 */
	public boolean startsWith(RepositoryPath other) {
		return Objects.equals(repository, other.repository) && Objects.equals(project, other.project)
				&& segments.size() >= other.segments.size() && segments.subList(0, other.segments.size()).equals(other.segments);
	}

	/**
	 * @return the path below the project, such as "Processes/main.wrf"
	 */
	public String toProjectPathString() {
		return String.join("/", segments);
	}

	/**
	 * @return the path with its project, such as "Demo/Processes/main.wrf"
	 */
	public String toRepositoryPathString() {
		return segments.isEmpty() ? project : project + "/" + toProjectPathString();
	}

	/**
	 * @return the xstore URL of this path, such as xstore:/Demo/Processes/main.wrf
	 */
	public URI toXstoreUrl() {
		return toUrl("xstore");
	}

	/**
	 * @return the x4db URL of this path, such as x4db:/Demo/Processes/main.wrf
	 */
	public URI toX4dbUrl() {
		return toUrl("x4db");
	}

	private URI toUrl(String scheme) {
		try {
			return new URI(scheme, "/" + toRepositoryPathString(), null);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RepositoryPath)) {
			return false;
		}
		RepositoryPath path = (RepositoryPath) other;
		return Objects.equals(repository, path.repository) && Objects.equals(project, path.project) && segments.equals(path.segments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(repository, project, segments);
	}

	@Override
	public String toString() {
		return toRepositoryPathString();
	}
}
