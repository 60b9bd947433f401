/*
 * Adapts a RepositoryFile to Eclipse's EFS, so workspace code can list, inspect and read
 * repository content through ProjectRepository. Listings and folder checks use the project's full
 * list of paths, which is looked up again by project name on each call. Writes are buffered in
 * memory and sent only when the output stream closes, through RepositoryContentPersitance.
 */
package de.lanritro.x4frontend.server.fs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.filesystem.provider.FileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.editor.RepositoryContentPersitance;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

/**
 * A file or folder of the user's repository as an EFS file store, under the URI xstore:/PROJECT/PATH. Its output
 * stream writes the file to the server when it is first closed, over the version that was read or, if the user agrees, over
 * a change made on the server since.
 */
public class RepositoryFileStore extends FileStore {

	private final RepositoryFile file;

	public RepositoryFileStore(RepositoryFile file) {
		this.file = file;
	}

	/**
	 * @return the store of the URI, whose project must exist
	 * @throws IllegalArgumentException when no project of the URI's first segment exists
	 */
	public static RepositoryFileStore forUri(URI uri) {
		// The whole URI path goes to queryProjectPath, project segment included, and the result
		// supplies the RepositoryFile.
		return ProjectRepository.INSTANCE.queryProjectPath(uri.getPath()).map(result -> new RepositoryFileStore(result.toRepositoryFile()))
				.orElseThrow(() -> new IllegalArgumentException("No such project: " + uri)); //$NON-NLS-1$
	}

	public RepositoryFile getFile() {
		return file;
	}

	@Override
	public String[] childNames(int options, IProgressMonitor monitor) {
		RepositoryPath path = file.getPath();
		// Only direct children match, since their parent must equal this path; this path itself is
		// left out, so a path that is its own parent is not listed as its own child.
		return project().getAll().stream().filter(child -> child.getParent().equals(path) && !child.equals(path))
				.map(RepositoryPath::getFileName).toArray(String[]::new);
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor) {
		FileInfo info = new FileInfo(getName());
		RepositoryPath path = file.getPath();
		// A path with no project segments is the project root: it always exists and is a folder,
		// and the server is not asked.
		boolean root = path.getProjectSegments().isEmpty();
		info.setExists(root || ProjectRepository.INSTANCE.pathExists(file.getProject(), path));
		// Any path that is not a file counts as a folder, even when it does not exist.
		info.setDirectory(root || !path.isFile());
		return info;
	}

	@Override
	public IFileStore getChild(String name) {
		// The name is first resolved as a file only to look it up among the known paths; if a
		// known match is a folder, the child is resolved again as a folder, and otherwise it stays
		// a file, also for names not yet known.
		RepositoryPath child = file.getPath().resolve(name, false);
		boolean directory = project().getAll().stream().anyMatch(known -> known.equals(child) && !known.isFile());
		return new RepositoryFileStore(new RepositoryFile(file.getProject(), file.getPath().resolve(name, directory)));
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public IFileStore getParent() {
		// Returns null at the project root, as EFS expects of a root store.
		return file.getPath().getProjectSegments().isEmpty() ? null : new RepositoryFileStore(new RepositoryFile(file.getProject(), file.getPath().getParent()));
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor) throws CoreException {
		// The stream loads from the server at once, but a failure shows up on the first read, not
		// here.
		return new RepositoryInputStream(file);
	}

	@Override
	public OutputStream openOutputStream(int options, IProgressMonitor monitor) {
		return new ByteArrayOutputStream() {
			// Guards against a second close writing the file again.
			private boolean closed;

			@Override
			public void close() throws IOException {
				if (closed) {
					return;
				}
				closed = true;
				try {
					// A false result means the write did not happen; it is reported as an
					// unchecked cancellation rather than as an I/O error.
					if (!RepositoryContentPersitance.write(file, toByteArray())) {
						throw new OperationCanceledException();
					}
				} catch (ServiceException e) {
					// Server failures become an IOException, which close is allowed to throw.
					throw new IOException(e.getMessage(), e);
				}
			}
		};
	}

	@Override
	public URI toURI() {
		return file.getPath().toXstoreUrl();
	}

	private Project project() {
		// Looks the project up again by name so that listings see its current paths, and falls
		// back to the project this file was made with when that name is not found.
		return ProjectRepository.INSTANCE.getProjectByName(file.getProject().getName()).orElse(file.getProject());
	}
}
