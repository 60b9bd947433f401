// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.project.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.UUIDAdapter;

/**
 * A project of a user's repository with the paths of all its files and folders.
 */
@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class Project {

	@XmlAttribute
	private String name;
	@XmlAttribute
	private String repository;
	@XmlAttribute
	@XmlJavaTypeAdapter(UUIDAdapter.class)
	private UUID projectId;
	@XmlAttribute
	private ProjectType projectType;
	@XmlAttribute
	@XmlJavaTypeAdapter(VersionAdapter.class)
	private Version projectVersion;
	@XmlAttribute
	private boolean library;
	@XmlElement(name = "path")
	private List<RepositoryPath> paths = new ArrayList<>();

	Project() {
	}

	public Project(String name, String repository, UUID projectId, ProjectType projectType, Version projectVersion,
			List<RepositoryPath> paths) {
		this.name = name;
		this.repository = repository;
		this.projectId = projectId;
		this.projectType = projectType;
		this.projectVersion = projectVersion;
		this.paths = paths;
	}

	public String getName() {
		return name;
	}

	public String getRepository() {
		return repository;
	}

	public UUID getProjectId() {
		return projectId;
	}

	public ProjectType getProjectType() {
		return projectType;
	}

	public Version getProjectVersion() {
		return projectVersion;
	}

	/**
	 * @return whether the project is a library, whose files its users only read
	 */
	public boolean isLibrary() {
		return library;
	}

	/**
	 * @return the paths of all files and folders
	 */
	public Collection<RepositoryPath> getAll() {
		return paths;
	}

	/**
	 * @return the paths of all files and of the folders that hold nothing
	 */
	public Collection<RepositoryPath> getAllFilesAndEmptyDirectories() {
		return paths.stream().filter(path -> path.isFile() || paths.stream().noneMatch(other -> !other.equals(path) && other.startsWith(path)))
				.collect(Collectors.toList());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Project && Objects.equals(projectId, ((Project) other).projectId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(projectId);
	}

	@Override
	public String toString() {
		return name;
	}

	/** Maps a version to its text form. */
	static class VersionAdapter extends XmlAdapter<String, Version> {
		@Override
		public Version unmarshal(String value) {
			return new Version(value);
		}

		@Override
		public String marshal(Version value) {
			return value.toVersionString();
		}
	}
}
