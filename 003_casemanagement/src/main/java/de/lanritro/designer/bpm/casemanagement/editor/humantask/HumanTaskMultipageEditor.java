/*
 * Multipage XML editor for human task beans that registers one visual page, the graphical editor,
 * under a localized title. isValidModel refuses the model with an error dialog when that page
 * reports an empty title.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask;

import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;

public class HumanTaskMultipageEditor extends VisualXmlEditor<HumanTask> {
    public static final String NAME = "Human Task Editor";
    public static final String ID = "de.lanritro.designer.editor.humantask";

    /**
     * Null until registerVisualEditors runs; isValidModel relies on it being set by then.
     */
    private GraphicalHumanTaskEditor graphicalHumanTaskEditor;

    @Override
    protected Class<HumanTask> getBeanType() {
        return HumanTask.class;
    }

    @Override
    protected LinkedHashMap<String, VisualBeanEditor<HumanTask>> registerVisualEditors() {
        // A LinkedHashMap keeps the pages in insertion order.
        final LinkedHashMap<String, VisualBeanEditor<HumanTask>> editors = new LinkedHashMap<>();

        this.graphicalHumanTaskEditor = new GraphicalHumanTaskEditor();
        editors.put(Messages.HumanTaskEditor_Title, this.graphicalHumanTaskEditor);

        return editors;
    }

    @Override
    public boolean isValidModel() {
        // A missing title opens a blocking error dialog and rejects the model; otherwise the model
        // is accepted.
        if (!this.graphicalHumanTaskEditor.validate()) {
            MessageDialog.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error_HumanTask,
                    Messages.TitleMandatory_HumanTask);
            return false;
        }
        return true;
    }
}
