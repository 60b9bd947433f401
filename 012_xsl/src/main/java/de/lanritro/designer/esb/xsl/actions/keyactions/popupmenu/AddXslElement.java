/*
 * Adds a new XSL element under the single selected node, using the element type, position and
 * attribute values chosen in a wizard. The wizard runs first; if it ends with OK, a new instance
 * of the chosen element's class is inserted, and then each non-null attribute value is applied as
 * a separate EditAttribute step. Both steps go through Executor.executeWithHistory.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.popupmenu;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.actions.keyactions.wizard.CreateXslElementWizard;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.operations.EditAttribute;
import de.lanritro.designer.esb.xsl.operations.Executor;
import de.lanritro.designer.esb.xsl.operations.InsertNode;

import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class AddXslElement extends BaseAction {
	
	@Override
	public void run() {
		// Runs only for exactly one selected node, because the wizard needs a single insertion
		// target.
		if (getSelection().size() == 1) {
			Node target = (Node) getSelection().getFirstElement();
			CreateXslElementWizard createXslElementWizrad = new CreateXslElementWizard(target);
			WizardDialog wizardDialog = new WizardDialog(Display.getCurrent().getActiveShell(), createXslElementWizrad);
			if (wizardDialog.open() == Window.OK) {
				XslElement newInstance;
				try {
					// Makes a fresh object of the same runtime class as the wizard's sample
					// element, using its no-arg constructor. If reflection fails, the stack trace
					// is printed and nothing is inserted.
					newInstance  = (XslElement) Class.forName(createXslElementWizrad.getElement().getClass().getName()).newInstance();
					Executor.executeWithHistory(new InsertNode(target, newInstance, createXslElementWizrad.getLocation()));
					Map<QName, String> attributes = createXslElementWizrad.getAttributes();
					for (Map.Entry<QName, String> entry: attributes.entrySet()) {
						// Null values stand for attributes left unset in the wizard, so they
						// create no edit.
						if (entry.getValue() != null) {
							XslElement element = (XslElement) getSelection().getFirstElement();
							Executor.executeWithHistory(new EditAttribute(element, entry.getKey(), entry.getValue()));
						}
					}
				} catch (InstantiationException | IllegalAccessException	| ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
