/*
 * Hooks a single graphical business-data page into an XML-backed visual editor for CaseCategories,
 * and gates saving through model checks. registerVisualEditors must run before isValidModel,
 * because it creates the page that isValidModel asks to validate the model and its feature types.
 * When model validation fails, the user may choose to save anyway. When the model is valid,
 * failing feature types block the save.
 */
package de.lanritro.designer.bpm.casemanagement.editor.domainmodel;

import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseCategories;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Domain Model Editor 
 */

public class BussinesDataMultipageEditor extends VisualXmlEditor<CaseCategories> {
	public static final String NAME = "Bussiness Data Editor";
	public static final String ID = "de.lanritro.designer.editor.domainmodel";

	
	/**
	 * Assigned only in registerVisualEditors, so it stays null until the base editor has
	 * registered its pages.
	 */
	private GraphicalBPMBussinessDataEditor graphicalBPMBussinessDataEditor;
	
	@Override
	protected Class<CaseCategories> getBeanType() {
		return CaseCategories.class;
	}

	@Override
	protected LinkedHashMap<String, VisualBeanEditor<CaseCategories>> registerVisualEditors() {
		// A LinkedHashMap keeps pages in insertion order; here it holds exactly one entry, keyed
		// by the localized dialog title.
		LinkedHashMap<String, VisualBeanEditor<CaseCategories>> editors = new LinkedHashMap<String, VisualBeanEditor<CaseCategories>>();
		
		graphicalBPMBussinessDataEditor = new GraphicalBPMBussinessDataEditor();
		editors.put(Messages.CaseBusinessData_DialogTitle, graphicalBPMBussinessDataEditor);
		
		return editors;
	}

	@Override
	public boolean isValidModel() {
		
		// Two-stage check: the feature-type check below runs only when the model itself validates,
		// so choosing to save an invalid model skips it.
		if (!graphicalBPMBussinessDataEditor.validateModel()) {
			
			// Button 0 is "save anyway" and is also the default button; button 1 is cancel.
			MessageDialog dialog = new MessageDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error_DomainModel, null, Messages.ValidationMessage_DomainModel, MessageDialog.ERROR,
					new String[] { Messages.Error_SaveAnyway, Messages.Error_Cancel }, 0);

			int result = dialog.open();
			// Only the first button accepts the invalid model; any other result, such as the
			// cancel button, returns false.
			if (result == 0)
				return true;
			else
				return false;
		} else {
			// Unlike the model check, a feature-type failure offers no override and always rejects
			// the model.
			if (!graphicalBPMBussinessDataEditor.validateAllFeatureTypes()) {
				MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error_DomainModel, Messages.ValidationMessage_FeatureType);
				return false;
			}
		}
		
		return true;
	}
}
