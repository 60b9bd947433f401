/*
 * Describes the legacy ESB project kind to the project-definition framework: its name prefix,
 * label, menu position, a decorated icon and the project type it creates. Whether it appears in
 * the creation menu depends on server settings read through the shared settings cache. It is kept
 * off the welcome page.
 */
package de.lanritro.designer.legacy.legacyesbproject;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.projectdescription.ProjectDefinition;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.settings.SettingsCache;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;

public class LegacyEsbProject implements ProjectDefinition
{
   @Override
   public String getDefaultNamePrefix()
   {
      return "ClassicESBProject_";
   }

   @Override
   public String getLabel()
   {
      return Messages.CLASSIC_ESBPROJECT;
   }

   @Override
   public int getMenuOrder()
   {
      return 500;
   }

   @Override
   public ImageDescriptor getImage()
   {
      // Slots follow the JFace decoration quadrants, so index 1 puts the ESB icon at the top right
      // and index 2 puts the warning at the bottom left. Null slots get no overlay.
      ImageDescriptor[] overlays = new ImageDescriptor[6];
      overlays[1] = Icons.ESB_PROJECT.getImageDescriptor();
      overlays[2] = Icons.WARNING_10.getImageDescriptor();
      DecorationOverlayIcon decorationOverlayIcon = new DecorationOverlayIcon(
            Icons.REPOSITORY_PROJECT.getImage(), overlays);
      return decorationOverlayIcon;
   }

   @Override
   public ProjectType getProjectType()
   {
      return ProjectType.LEGACY_ESB;
   }

   @Override
   public boolean showInMenu()
   {
      try
      {
         return SettingsCache.INSTANCE.getOrLoadSettings().isAllowClassicProjectCreation();
      }
      catch (ServiceException e)
      {
         // If the settings cannot be loaded, the entry is hidden rather than offered.
         return false;
      }
   }

   @Override
   public String getImagePathForWelcomePage()
   {
      return "img/project.png";
   }

   @Override
   public boolean showOnWelcomePage()
   {
      return false;
   }
}
