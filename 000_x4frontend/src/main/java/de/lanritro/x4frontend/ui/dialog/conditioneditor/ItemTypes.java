/*
 * Lists the sources a condition editor can offer; each constant builds a fresh stream of Source
 * values for a given process. VARIABLE walks the process's component tree recursively and collects
 * the names of its data objects. PLACEHOLDER ignores the process and joins the fixed system
 * placeholder list with the custom placeholder groups held by the repository. The streams are
 * built anew at each call, so they show the model and the repository as they are at that moment.
 */
package de.lanritro.x4frontend.ui.dialog.conditioneditor;

import java.util.Arrays;
import java.util.stream.Stream;

import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.bpm.artefact.DataObject;
import de.lanritro.x4frontend.model.component.control.condition.PlaceholderSource;
import de.lanritro.x4frontend.model.component.control.condition.Source;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.util.X4Placeholders;

/**
 * The kinds of items that conditions and decisions of a process refer to.
 */
public enum ItemTypes {

	/** The process's variables: the names of its data objects, at any depth. */
	VARIABLE {
		@Override
		public Stream<Source> getSourceStream(WorkflowProcessModel process) {
			// distinct() drops repeated names, so two data objects both named "order" in different
			// containers give a single source. Each name is then wrapped in a Source by a lambda
			// that returns it.
			return components(process).filter(DataObject.class::isInstance).map(ComponentModel::getName).distinct()
					.map(name -> (Source) () -> name);
		}
	},
	/** The system placeholders and the server's custom placeholders, as {@link PlaceholderSource}s. */
	PLACEHOLDER {
		@Override
		public Stream<Source> getSourceStream(WorkflowProcessModel process) {
			// The percent signs are stripped, so an entry such as "%DATE%" becomes the Key "DATE".
			Stream<Key> system = Arrays.stream(X4Placeholders.PLACEHOLDERS).map(name -> new Key(name.replace("%", ""))); //$NON-NLS-1$ //$NON-NLS-2$
			// The placeholders of all custom groups are flattened into one stream. A name that
			// appears both as a system and as a custom placeholder is not deduplicated.
			Stream<Key> custom = CustomPlaceholderRepository.INSTANCE.get().getGroups().stream().flatMap(group -> group.getPlaceholders().stream());
			return Stream.concat(system, custom).map(PlaceholderSource::new);
		}
	};

	/**
	 * @return the items of this kind that the process's conditions may refer to
	 */
	public abstract Stream<Source> getSourceStream(WorkflowProcessModel process);

	/**
	 * Walks the tree depth-first, listing each container before its own children; the starting
	 * container itself is left out. For example, a process whose children are A (a container
	 * holding B) and C gives A, B, C.
	 */
	private static Stream<ComponentModel> components(ContainerModel container) {
		return container.getChildren().stream().flatMap(child -> child instanceof ContainerModel
				? Stream.concat(Stream.of(child), components((ContainerModel) child)) : Stream.of(child));
	}
}
