/*
 * Supplies combo box entries naming process files under the current project's Operations folder.
 * Every getValues call looks the project up again by the stored id, so the list reflects the
 * repository at that moment. The column and row indices are ignored.
 */
package de.lanritro.designer.esb.nativeadapter.celleditor;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;

public class NadComboBoxOperationsDataProvider implements IComboBoxDataProvider {
	private UUID projectId;
	public NadComboBoxOperationsDataProvider(UUID projectId) {
		this.projectId = projectId;
	}

	@Override
	public List<?> getValues(int columnIndex, int rowIndex) {

		Optional<Project> currentProjectReference = ProjectRepository.INSTANCE.getProjectById(this.projectId);

		if(currentProjectReference.isPresent()) {
			// The filters drop paths whose parent type supports virtual paths, then keep only
			// paths under <project>/Operations whose own type is a process. The surviving paths
			// are mapped to project path strings.
			return  currentProjectReference.get()
					.getAllFilesAndEmptyDirectories().stream()
					.filter(path -> !path.getParent().getFileType().supportsVirtualPath())
					.filter(path -> path.startsWith(
							new RepositoryPath(						
									currentProjectReference.get().getRepository(), 
									currentProjectReference.get().getName(), 
									true, new String[] { "Operations" })))
					.filter(path -> path.getFileType().isProcess())
					.map(RepositoryPath::toProjectPathString)
					.collect(Collectors.toList());
			
		} else {
			// An unknown project id yields an empty list rather than an error.
			return Collections.emptyList();
		}
	}
}
