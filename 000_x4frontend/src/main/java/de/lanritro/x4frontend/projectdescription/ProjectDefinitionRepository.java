/*
 * Loads the project definitions lazily from the Eclipse extension registry, creating one instance
 * of each contributed class, and keeps the sorted list for the rest of the run. Lookups by project
 * type search that cached list. Projects of no known kind get a shared repository icon instead.
 */
package de.lanritro.x4frontend.projectdescription;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ui.Icons;

/**
 * The project definitions registered on the extension point {@value #EXTENSION_POINT} (element projectDefinition,
 * attribute class), in menu order.
 */
public enum ProjectDefinitionRepository {
	INSTANCE;

	public static final String EXTENSION_POINT = FrontEnd.PLUGIN_ID + ".projectDefinitions"; //$NON-NLS-1$

	private List<ProjectDefinition> definitions;

	/**
	 * @return the definitions, in menu order; one that can't be made is logged and left out
	 */
	public synchronized List<ProjectDefinition> getProjectDefinitions() {
		// The list is built on the first call only, so extensions added to the registry later are
		// not picked up; synchronized so two threads can't both build it.
		if (definitions == null) {
			definitions = new ArrayList<>();
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				try {
					definitions.add((ProjectDefinition) element.createExecutableExtension("class")); //$NON-NLS-1$
				} catch (CoreException e) {
					// A class that can't be created is logged and skipped, so the other
					// contributions still load.
					FrontEnd.getDefault().logException(e);
				}
			}
			// List.sort is stable, so definitions with the same menu order keep their registry
			// order.
			definitions.sort(Comparator.comparingInt(ProjectDefinition::getMenuOrder));
		}
		return definitions;
	}

	public Optional<ProjectDefinition> getProjectDefinitionByProjectType(ProjectType type) {
		// Gives an empty Optional when no definition has the type; when several have it, the one
		// earliest in menu order wins.
		return getProjectDefinitions().stream().filter(definition -> definition.getProjectType() == type).findFirst();
	}

	/**
	 * @return the image of a project of no registered kind
	 */
	public ImageDescriptor getUnknownProjectImage() {
		return Icons.REPOSITORY_PROJECT.getImageDescriptor();
	}
}
