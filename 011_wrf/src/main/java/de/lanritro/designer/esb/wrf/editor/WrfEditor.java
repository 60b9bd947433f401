/*
 * Builds the WRF variant of the process designer editor: it registers WRF-specific paste and pack
 * actions as selection actions, attaches a drop listener for repository items to its graphical
 * viewer, and reports itself as a WRF editor, not BPM or PLD.
 */
package de.lanritro.designer.esb.wrf.editor;

import de.lanritro.designer.esb.wrf.action.WrfPackAsNestedProcessAction;
import de.lanritro.designer.esb.wrf.action.WrfPackAsPrivateProcessAction;
import de.lanritro.designer.esb.wrf.action.WrfPasteComponentAction;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.dnd.RepositoryTransferDropTargetListener;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;

public class WrfEditor extends ProcessDesignerEditor {
	public static final String ID = "de.lanritro.designer.editor.wrf"; //$NON-NLS-1$

	public static final String NAME = Messages.ProcessDesignerEditor_name;

	@Override
	protected void registerEditorSpecificActions() {
		// Each action gets this editor as its part, and WrfPasteComponentAction checks that part
		// with instanceof WrfEditor.
		registerSelectionAction(new WrfPasteComponentAction(this));
		registerSelectionAction(new WrfPackAsNestedProcessAction(this));
		registerSelectionAction(new WrfPackAsPrivateProcessAction(this));
	}

	@Override
	protected void initializeRepositoryTransferDropTargetListener() {
		//Accepts drag-and-drop from the Repository
		getGraphicalViewer().addDropTargetListener(new RepositoryTransferDropTargetListener(getGraphicalViewer()));
	}

	/**
	 * Of the three editor-type flags, only the WRF one is true.
	 */
	@Override
	public boolean isWrfEditor() {
		return true;
	}

	@Override
	public boolean isBpmEditor() {
		return false;
	}

	@Override
	public boolean isPldEditor() {
		return false;
	}
}
