/*
 * Describes the web-application project kind to the frontend with fixed values: name prefix,
 * label, menu order, project type, welcome-page image path and visibility flags. It also builds an
 * icon that lays a web-app badge over the repository-project image.
 */
package de.lanritro.designer.webapp.webappproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;

public class WebappProject implements ProjectDefinition {

	@Override
	public String getDefaultNamePrefix() {
	
		return "WebAppProject_";
	}

	@Override
	public String getLabel() {
		return Messages.WEBAPP_PROJECT;
	}

	@Override
	public int getMenuOrder() {
		return 300;
	}

	@Override
	public ImageDescriptor getImage() {
		ImageDescriptor[]overlayImages = new ImageDescriptor[6]; // one slot per IDecoration position
		// Only the top-right slot is filled; the other slots stay null, so the badge shows in that
		// corner alone.
		overlayImages[IDecoration.TOP_RIGHT]=Icons.WEBAPP_PROJECT.getImageDescriptor();

		// Each call builds a new composite descriptor rather than reusing one.
		return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), overlayImages);
	}

	@Override
	public ProjectType getProjectType() {
		
		return ProjectType.WEBAPP;
	}

	@Override
	public boolean showInMenu() {
		return true;
	}

	@Override
	public String getImagePathForWelcomePage() {
		return "img/new_webapp.png";
	}

	@Override
	public boolean showOnWelcomePage() {
		return true;
	}

}
