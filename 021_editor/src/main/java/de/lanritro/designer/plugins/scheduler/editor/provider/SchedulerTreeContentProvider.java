/*
 * Builds the two-level tree of a schedule for a JFace tree viewer. The top level holds two folder
 * Strings, taken from Type.Cron and Type.Startup. Their children are the schedule's executions,
 * split by exact class. getElements must run for the current Schedule before the other methods,
 * because it rebuilds the contentNode map that getChildren, hasChildren and getParent then read.
 */
package de.lanritro.designer.plugins.scheduler.editor.provider;

import de.lanritro.designer.plugins.scheduler.editor.types.Type;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionStartup;
import de.lanritro.x4.plugins.scheduler.api.beans.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class SchedulerTreeContentProvider implements ITreeContentProvider {
	
	/**
	 * Filled only by getElements, so a folder has no children unless the current schedule has
	 * executions.
	 */
	private Map<String, ExecutionBase[]> contentNode = new HashMap<String, ExecutionBase[]>(); 
	/**
	 * Shared result for any element that is not a folder String, so execution leaves report no
	 * children.
	 */
	private static final ExecutionBase[] EMPTY_ARRAY = new ExecutionBase[0];

	@Override
	public Object[] getElements(Object inputElement) {
		List<Object> objectList = initObjectsTree();
		// Cleared before refilling so that changing the input drops the previous schedule's
		// executions. With a null or empty execution list the map stays empty and both folders
		// have no entry.
		contentNode.clear();
		if(((Schedule)inputElement).getExecutionList() != null && !((Schedule)inputElement).getExecutionList().isEmpty()) {
			
			// Matching uses the exact class rather than instanceof, so an instance of a subclass
			// of ExecutionCron or ExecutionStartup lands in neither folder.
			List<ExecutionCron> listCronExecutions = ((Schedule)inputElement).getExecutionList().stream()
					.filter(execution -> execution.getClass().equals(ExecutionCron.class))
					.map(ExecutionCron.class::cast)
					.collect(Collectors.toList());
			
			List<ExecutionStartup> listStartupExecutions = ((Schedule)inputElement).getExecutionList().stream()
					.filter(execution -> execution.getClass().equals(ExecutionStartup.class))
					.map(ExecutionStartup.class::cast)
					.collect(Collectors.toList());
			
			contentNode.put(Type.Cron.toString(),listCronExecutions.toArray(new ExecutionCron[] {}));
			contentNode.put(Type.Startup.toString(),listStartupExecutions.toArray(new ExecutionStartup[] {}));
		}
		return objectList.toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof String) {
			// Returns null for a folder that has no map entry, which is the case whenever the
			// schedule had no executions.
			return contentNode.get(parentElement);
		}
		return EMPTY_ARRAY;
	}

	@Override
	public Object getParent(Object element) {
		// The returned folder name equals the String in the top level because both come from the
		// same Type.toString() call.
		if( element.getClass().equals(ExecutionStartup.class)) {
			return Type.Startup.toString();
		}
		if( element.getClass().equals(ExecutionCron.class)) {
			return Type.Cron.toString();
		}
		//else root elements
		return contentNode.get(element);
	}

	@Override
	public boolean hasChildren(Object element) {
		// The null check is needed because getChildren yields null for a folder that has no map
		// entry.
		Object[] children = getChildren(element);
		if (children != null && children.length > 0)
			return true;
		return false;
	}


	/**
	 * Initialize titles of folders
	 * @return list of folder titles
	 */
	private List<Object> initObjectsTree() {
		List<Object> listOfObjectsForTree = new ArrayList<>();
		Collections.addAll(listOfObjectsForTree, Type.Cron.toString(),Type.Startup.toString());
		return listOfObjectsForTree;
	}

}
