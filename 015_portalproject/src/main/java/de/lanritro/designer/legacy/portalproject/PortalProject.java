/*
 * Describes the portal project kind through the ProjectDefinition contract: a fixed name prefix, a
 * localized label, a composed icon and the PORTAL project type, while keeping it out of both the
 * menu and the welcome page.
 */
package de.lanritro.designer.legacy.portalproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

public class PortalProject implements ProjectDefinition
{

	@Override
	public String getDefaultNamePrefix()
	{
		return "PortalProject_";
	}

	@Override
	public String getLabel()
	{
		return Messages.PORTALPROJECT;
	}

	@Override
	public int getMenuOrder()
	{
		return 0;
	}

	@Override
	public ImageDescriptor getImage()
	{
		// Keeps the repository project image as the base and draws the portal icon at index 1, the
		// top-right overlay slot of DecorationOverlayIcon; the other five slots stay empty.
		return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), new ImageDescriptor[]{null, Icons.PORTAL_PROJECT.getImageDescriptor(), null, null, null, null});
	}

	@Override
	public ProjectType getProjectType()
	{
		return ProjectType.PORTAL;
	}

	@Override
	public boolean showInMenu()
	{
		return false;
	}

	@Override
	public String getImagePathForWelcomePage()
	{
		return "img/portalProject.png";
	}

	@Override
	public boolean showOnWelcomePage()
	{
		return false;
	}

}
