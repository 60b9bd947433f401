/*
 * A tree node for one project listed under an app in the navigator. It wraps the Project as its
 * node value and supplies the icon and label that the label provider shows.
 */
package de.lanritro.designer.platform.x4app.navigator;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.projectdescription.ProjectDefinitionRepository;

import java.util.Optional;

import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.swt.graphics.Image;

public class X4AppProjectTreeItem extends TreeNode {

	private final Project project;
	
	public X4AppProjectTreeItem(Project project) {
		super(project);
		this.project = project;
	}

	public Project getProject() {
		return this.project;
	}
	
	/**
	 * The factory parents these nodes to an X4AppTreeItem; a node with any other parent would make
	 * this cast throw.
	 */
	public X4AppTreeItem getParent() {
		return (X4AppTreeItem)super.getParent();
	}

	public Project getValue() {
		return (Project) super.getValue();
	}
	
	public Image getIcon() {
		// The icon comes from the project definition registered for the project's type, with the
		// repository's unknown-project image as fallback. Each call creates a new Image from the
		// descriptor.
		Optional<ProjectDefinition> projectDefinition = ProjectDefinitionRepository.INSTANCE.getProjectDefinitionByProjectType(getValue().getProjectType());
		if(projectDefinition.isPresent()) {
			return projectDefinition.get().getImage().createImage();
		} else {
			return ProjectDefinitionRepository.INSTANCE.getUnknownProjectImage().createImage();
		}
	}

	public String getLabel() {
		final String projectName = getValue().getName();
		// Projects older than the current version get their version appended: a project named Shop
		// with an older version shows "Shop (" plus its version string plus ")". Otherwise the
		// bare name is shown.
		if(getValue().getProjectVersion().isLessThan(Version.getCurrentVersion())) {
			return projectName + " (" + getValue().getProjectVersion().toVersionString() + ")";
		}
		return projectName;
	}

}
