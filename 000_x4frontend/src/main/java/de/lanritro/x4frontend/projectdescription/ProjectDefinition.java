/*
 * Describes one kind of project to the New Project menu and the welcome page: its name prefix,
 * label, image and project type, and whether and where it is shown.
 */
package de.lanritro.x4frontend.projectdescription;

import org.eclipse.jface.resource.ImageDescriptor;

import de.lanritro.x4.server.shared.project.beans.ProjectType;

/**
 * A kind of project that can be created, registered on the extension point
 * {@value ProjectDefinitionRepository#EXTENSION_POINT}.
 */
public interface ProjectDefinition {

	/**
	 * @return the start of a new project's proposed name, which a number completes
	 */
	String getDefaultNamePrefix();

	String getLabel();

	/**
	 * @return the place in the New Project menu: lower comes first
	 */
	int getMenuOrder();

	ImageDescriptor getImage();

	/**
	 * ProjectDefinitionRepository matches definitions to projects by this type and takes the first
	 * in menu order.
	 */
	ProjectType getProjectType();

	boolean showInMenu();

	String getImagePathForWelcomePage();

	boolean showOnWelcomePage();
}
