/*
 * Edits a CaseStates model in an XML-backed editor whose single visual page is a
 * GraphicalCaseStateEditor. Before the model is accepted, isValidModel asks that page to validate
 * itself and shows an error dialog if it fails. registerVisualEditors must run before
 * isValidModel, because only it assigns the graphicalCaseStateEditor field.
 */
package de.lanritro.designer.bpm.casemanagement.editor.casestate;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseStates;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;

public class CaseStateMultipageEditor extends VisualXmlEditor<CaseStates>
{
	public static final String NAME = "Case State Editor";
	public static final String ID = "de.lanritro.designer.editor.state";

	private GraphicalCaseStateEditor graphicalCaseStateEditor;

	@Override
	protected Class<CaseStates> getBeanType()
	{
		return CaseStates.class;
	}

	/**
	 * The LinkedHashMap keeps pages in insertion order. Here it holds one entry, keyed by the
	 * Messages.CaseStates label.
	 */
	@Override
	protected LinkedHashMap<String, VisualBeanEditor<CaseStates>> registerVisualEditors()
	{
		LinkedHashMap<String, VisualBeanEditor<CaseStates>> visualEditors = new LinkedHashMap<>();

		graphicalCaseStateEditor = new GraphicalCaseStateEditor();
		visualEditors.put(Messages.CaseStates, graphicalCaseStateEditor);
		
		return visualEditors;
	}	
	
	@Override
	protected boolean isValidModel()
	{
		// Duplicate or empty state names make validateModel return false; the error dialog is
		// shown before false is returned.
		if (!graphicalCaseStateEditor.validateModel())
		{
			MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error_CaseState, Messages.ValidationMessage_CaseState);
			return false;
		}
		else
		{
			return true;
		}
	}
}
