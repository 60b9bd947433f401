/*
 * Describes the ESB project type to the frontend through ProjectDefinition: its default name
 * prefix, label, menu position, icon, project type, and whether it appears in the menu and on the
 * welcome page. Every value is fixed.
 */
package de.lanritro.designer.esb.esbproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;

public class EsbProject implements ProjectDefinition
{

	@Override
	public String getDefaultNamePrefix()
	{
		return "ESBProject_";
	}

	@Override
	public String getLabel()
	{
		return Messages.PROJECT;
	}

	@Override
	public int getMenuOrder()
	{
		// The number is compared with other project definitions' menu orders to place this entry.
		return 100;
	}

	@Override
	public ImageDescriptor getImage()
	{
		// one slot per decoration position, only the top right one is set
		ImageDescriptor o[] = new ImageDescriptor[6];
		o[IDecoration.TOP_RIGHT] = Icons.ESB_PROJECT.getImageDescriptor();
		// The ESB icon is drawn over the top right corner of the repository project icon; the
		// other slots stay null, so no overlay appears there.
		return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), o);
	}

	@Override
	public ProjectType getProjectType()
	{
		return ProjectType.ESB;
	}

	@Override
	public boolean showInMenu()
	{
		return true;
	}

	@Override
	public String getImagePathForWelcomePage()
	{
		return "img/project.png";
	}

	@Override
	public boolean showOnWelcomePage()
	{
		return true;
	}

}
