/*
 * Describes the BPM project kind to the frontend through the ProjectDefinition contract: its
 * default name prefix, label, menu position, project type and welcome-page image, and a composite
 * icon; it is shown in both the menu and the welcome page.
 */
package de.lanritro.designer.bpm.bpmproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

public class BpmProject implements ProjectDefinition
	{
	public String getDefaultNamePrefix()
		{
		return "BPMProject_";
		}

	public String getLabel()
		{
		return Messages.BPMPROJECT;
		}

	public int getMenuOrder()
		{
		return 200;
		}

	public ImageDescriptor getImage()
		{
		// Slots follow JFace's decoration positions, so index 1 places the BPM icon at the
		// top-right of the repository project image; the other null slots draw nothing.
		ImageDescriptor[] d = new ImageDescriptor[6];
		d[1] = Icons.BPM_PROJECT.getImageDescriptor();
		return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), d);	
		}

	public ProjectType getProjectType()
		{
		return ProjectType.BPM;
		}

	public boolean showInMenu()
		{
		return true;
		}

	public String getImagePathForWelcomePage()
		{
		return "img/bpmProject.png";
		}

	public boolean showOnWelcomePage()
		{
		return true;
		}

	}
