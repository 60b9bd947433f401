/*
 * Wraps the scheduler's graphical editor as the one Design page of a visual XML editor for
 * Schedule beans. It keeps that editor in a field so that actions can reach it and model
 * validation can use it. registerVisualEditors creates the field, so it must run before the getter
 * or isValidModel.
 */
package de.lanritro.designer.plugins.scheduler.editor;

import de.lanritro.x4.plugins.scheduler.api.beans.Schedule;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;

public class SchedulerMultiPageEditor extends VisualXmlEditor<Schedule> {

	public final static String NAME = "Schedule Editor"; //$NON-NLS-1$
	public final static String ID = "de.lanritro.designer.plugins.scheduler.editor.SchedulerMultiPageEditor"; //$NON-NLS-1$
	
	GraphicalSchedulerEditor graphicalSchedulerEditor;	

	protected LinkedHashMap<String, VisualBeanEditor<Schedule>> registerVisualEditors() {
		// Each call replaces the stored editor with a new instance.
		graphicalSchedulerEditor = new GraphicalSchedulerEditor();
		
		LinkedHashMap<String, VisualBeanEditor<Schedule>> editors = new LinkedHashMap<String, VisualBeanEditor<Schedule>>();
		editors.put(Messages.VisualXmlEditor_Design, graphicalSchedulerEditor);		
		
		return editors;
	}

	protected Class<Schedule> getBeanType() {
			return Schedule.class;
	}
	
	public GraphicalSchedulerEditor getGraphicalSchedulerEditor(){
		return graphicalSchedulerEditor;
	}
	
	protected boolean isValidModel(){
		// Whether the model is valid depends only on the graphical editor's check.
		return graphicalSchedulerEditor.validateModel();				
	}
	
	

}
