/*
 * Execute runs in a fixed order. It records each selected component's bounds and index and unions
 * their boxes into one area, then builds the new process model and the caller at the area's
 * corner. Next it re-points boundary connections at the caller, moves the components into the new
 * model shifted to the margin, adds the caller, and writes the model. The maps and the two
 * parallel lists are what undo replays, and undo also runs when writing fails.
 */
package de.lanritro.x4frontend.command;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import de.lanritro.x4frontend.model.ComponentModelRegistry;
import de.lanritro.x4frontend.model.ProcessXml;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;

/**
 * Moves components of one container into a new process file and puts a component that calls that process in their
 * place: a sub-process activity in a BPM process, a nested-process component in a WRF process. The connections
 * among the moved components go with them; those to the rest of the diagram end at the calling component. Undo
 * brings the components back; the file stays.
 */
public class PackAsProcessCommand extends Command {

	/** The room left of and above the moved components in the new process. */
	private static final int MARGIN = 20;

	private final WorkflowProcessModel process;
	private final List<ComponentModel> components;
	private final RepositoryFile file;
	private final boolean bpm;
	private ContainerModel parent;
	private WorkflowProcessModel called;
	private ComponentModel caller;
	private final Map<ComponentModel, Rectangle> oldBounds = new IdentityHashMap<>();
	private final Map<ComponentModel, Integer> oldIndexes = new IdentityHashMap<>();
	/**
	 * Parallel to oldEnds: entry i is a connection whose end was moved to the caller, and oldEnds
	 * entry i holds its source and target before that.
	 */
	private final List<ConnectionModel> rewired = new ArrayList<>();
	private final List<ComponentModel[]> oldEnds = new ArrayList<>();

	/**
	 * @param process the process the components are in
	 * @param components components of one container of the process
	 * @param file the new process file, in the process's project
	 * @param bpm whether the new process is a BPM process (else a WRF process)
	 */
	public PackAsProcessCommand(WorkflowProcessModel process, List<ComponentModel> components, RepositoryFile file, boolean bpm) {
		this.process = process;
		this.components = new ArrayList<>(components);
		this.file = file;
		this.bpm = bpm;
	}

	@Override
	public boolean canExecute() {
		// Example: two tasks in the same pool pass, while one in a pool and one directly in the
		// process give two distinct parents and refuse.
		return !components.isEmpty() && components.stream().map(ComponentModel::getParent).distinct().count() == 1;
	}

	/**
	 * @throws IllegalStateException when the file can't be written; the diagram is left as it was
	 */
	@Override
	public void execute() {
		parent = components.get(0).getParent();
		// Sorting by current index makes undo re-insert from low to high index, so each saved
		// index is valid when its component goes back. Example: with B at 1 and D at 3 of
		// [A,B,C,D], undo turns [A,C] into [A,B,C] and then [A,B,C,D].
		components.sort(Comparator.comparingInt(component -> parent.getChildren().indexOf(component)));
		Rectangle area = null;
		for (ComponentModel component : components) {
			Rectangle bounds = component.getBounds();
			oldBounds.put(component, bounds);
			oldIndexes.put(component, parent.getChildren().indexOf(component));
			// A negative width or height counts as zero here, so such a component adds only its
			// corner point to the area.
			Rectangle box = new Rectangle(bounds.x, bounds.y, Math.max(bounds.width, 0), Math.max(bounds.height, 0));
			area = area == null ? box : area.union(box);
		}
		called = bpm ? new BpmProcessModel() : new WorkflowProcessModel();
		called.setIconSize(process.getIconSize());
		// The new process starts with every property value of the current one.
		process.getProperties().forEach(called::setPropertyValue);
		caller = createCaller();
		// The caller goes at the area's top-left corner with a width and height of -1.
		caller.setBounds(new Rectangle(area.x, area.y, -1, -1));
		// Rewiring runs while the moved components are still in the diagram and before the caller
		// is added. Connections whose both ends lie inside are left alone.
		rewire(inside());
		for (ComponentModel component : components) {
			parent.removeChild(component);
			// Example: with the area at (300, 140) and MARGIN 20, a component at (340, 200) lands
			// at (60, 80) in the new process.
			component.setBounds(oldBounds.get(component).getTranslated(MARGIN - area.x, MARGIN - area.y));
			called.addChild(component);
		}
		parent.addChild(caller);
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			Utils.writeXML(ProcessXml.write(called), content);
			ProjectRepository.INSTANCE.createFile(file.getPath(), new ByteArrayInputStream(content.toByteArray()));
		} catch (ServiceException e) {
			// Restores the diagram from the unsaved model before the error is passed on.
			undo();
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * @return the component that calls the new process, named after its file
	 */
	private ComponentModel createCaller() {
		ComponentModel component;
		if (bpm) {
			Activity activity = ComponentModelRegistry.create(Activity.class);
			activity.setType(ActivityType.SUBPROCESS);
			component = activity;
		} else {
			component = ComponentModelRegistry.create(NestedProcessComponent.class);
		}
		String name = file.getName();
		// Only the last extension is dropped: a file named order.v2.bpm gives a caller named
		// order.v2, and a name with no dot is kept whole.
		component.setName(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name); //$NON-NLS-1$
		component.setPropertyValue(ComponentModel.PROP_PROCESS_PATH, file.getPath().toProjectPathString());
		return component;
	}

	/**
	 * @return the moved components and the ones they hold
	 */
	private Set<ComponentModel> inside() {
		Set<ComponentModel> inside = Collections.newSetFromMap(new IdentityHashMap<>());
		List<ComponentModel> open = new ArrayList<>(components);
		while (!open.isEmpty()) {
			// Depth-first walk that uses the list as a stack. Every nested component counts as
			// inside, so connections between nested components stay as they are.
			ComponentModel component = open.remove(open.size() - 1);
			inside.add(component);
			if (component instanceof ContainerModel) {
				open.addAll(((ContainerModel) component).getChildren());
			}
		}
		return inside;
	}

	/**
	 * Makes the connections between moved and other components end at the caller.
	 */
	private void rewire(Set<ComponentModel> inside) {
		rewired.clear();
		oldEnds.clear();
		for (ComponentModel component : inside) {
			// Loops over a copy, since moving a connection's end to the caller can change the list
			// being looped over.
			for (ConnectionModel connection : new ArrayList<>(component.getSourceConnections())) {
				if (!inside.contains(connection.getTarget())) {
					remember(connection);
					connection.connect(caller, connection.getTarget());
				}
			}
			for (ConnectionModel connection : new ArrayList<>(component.getTargetConnections())) {
				if (!inside.contains(connection.getSource())) {
					remember(connection);
					connection.connect(connection.getSource(), caller);
				}
			}
		}
	}

	private void remember(ConnectionModel connection) {
		rewired.add(connection);
		oldEnds.add(new ComponentModel[] { connection.getSource(), connection.getTarget() });
	}

	@Override
	public void undo() {
		parent.removeChild(caller);
		// Goes back in reverse and puts each remembered connection on its recorded ends.
		for (int i = rewired.size() - 1; i >= 0; i--) {
			rewired.get(i).connect(oldEnds.get(i)[0], oldEnds.get(i)[1]);
		}
		for (ComponentModel component : components) {
			called.removeChild(component);
			component.setBounds(oldBounds.get(component));
			parent.addChild(oldIndexes.get(component), component);
		}
	}
}
