/*
 * Describes the classic BPM project type to the frontend. It supplies a fixed name prefix, label,
 * menu position, icon and type constant. Whether it appears in the menu is read from cached
 * settings, and it is always kept off the welcome page.
 */
package de.lanritro.designer.legacy.legacybpmproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.settings.SettingsCache;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

/**
 * Project definition for classic BPM projects; "show in menu" is managed via settings.
 */
public class LegacyBpmProject implements ProjectDefinition
{
    @Override
    public String getDefaultNamePrefix()
    {
        return "ClassicBPMProject_"; //$NON-NLS-1$
    }

    @Override
    public String getLabel()
    {
        return Messages.CLASSIC_BPMPROJECT;
    }

    @Override
    public int getMenuOrder()
    {
        return 600;
    }

    @Override
    public ImageDescriptor getImage()
    {
        // The repository-project image gets the BPM icon in the top-right overlay slot and a
        // warning badge in the bottom-left slot, and the null slots stay empty.
        return new DecorationOverlayIcon(Icons.REPOSITORY_PROJECT.getImage(), new ImageDescriptor[]
        {null, Icons.BPM_PROJECT.getImageDescriptor(), Icons.WARNING_10.getImageDescriptor(), null, null, null});
    }

    @Override
    public ProjectType getProjectType()
    {
        return ProjectType.LEGACY_BPM;
    }

    @Override
    public boolean showInMenu()
    {
        try
        {
            // The menu entry appears only while the settings allow creating classic projects.
            return SettingsCache.INSTANCE.getOrLoadSettings()
                .isAllowClassicProjectCreation();
        }
        catch (final ServiceException ex)
        {
            // If the settings cannot be loaded, the entry is hidden instead of propagating the
            // error.
            return false;
        }
    }

    @Override
    public String getImagePathForWelcomePage()
    {
        return "img/bpmProject.png"; //$NON-NLS-1$
    }

    @Override
    public boolean showOnWelcomePage()
    {
        return false;
    }

}
