/*
 * Gives each tree node its icon and text. Folder Strings get the folder icon and show the String
 * as it is. Cron and startup executions get their own icon and show their name. Any other element
 * gets a null image and null text.
 */
package de.lanritro.designer.plugins.scheduler.editor.provider;

import de.lanritro.designer.plugins.scheduler.editor.img.Icons;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionStartup;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SchedulerTreeLabelProvider extends LabelProvider {
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof String) {
			return Icons.FOLDER.getImage();	
		} else if (element instanceof ExecutionCron) {
			return Icons.CRON_16.getImage();
		} else if (element instanceof ExecutionStartup) {
			return Icons.STARTUP_16.getImage();
		}
		
		return null;
	}

	@Override
	public String getText(Object element) {
		// Matching on the common base type covers both execution kinds, so both show getName().
		if (element instanceof ExecutionBase) {
			ExecutionBase executionBase = (ExecutionBase)element;
			return executionBase.getName();
		}
		else if (element instanceof String) {
			return (String)element;
		}
		return null;
	}
}
