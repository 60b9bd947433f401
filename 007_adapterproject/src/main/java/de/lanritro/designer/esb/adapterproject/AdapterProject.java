/*
 * Describes the adapter project kind to the frontend: its default name prefix, label, menu
 * position, icon, project type and welcome-page image, and shows it both in the menu and on the
 * welcome page.
 */
package de.lanritro.designer.esb.adapterproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;

public class AdapterProject implements ProjectDefinition
{
	@Override
	public String getDefaultNamePrefix()
	{
		return "AdapterProject_";
	}

	@Override
	public String getLabel()
	{
		return Messages.ADAPTERPROJECT;
	}

	@Override
	public int getMenuOrder()
	{
		return 400;
	}

	@Override
	public ImageDescriptor getImage()
	{
		// Six slots, one per IDecoration quadrant constant; slots left null get no overlay.
		ImageDescriptor[] descr = new ImageDescriptor[6];
		descr[IDecoration.TOP_RIGHT] = Icons.ADAPTER_PROJECT.getImageDescriptor();
		// Draws the adapter icon over the top-right corner of the repository project image.
		return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), descr);
	}

	@Override
	public ProjectType getProjectType()
	{
		return ProjectType.ADAPTER;
	}

	@Override
	public boolean showInMenu()
	{
		return true;
	}

	@Override
	public String getImagePathForWelcomePage()
	{
		return "img/adapterProject.png";
	}

	@Override
	public boolean showOnWelcomePage()
	{
		return true;
	}
}
