/*
 * Second wizard page: it rebuilds the attribute form, inside a vertically scrolling area, for
 * whatever element page one put into the wizard. The form is rebuilt each time the page is shown.
 * Fields start empty because no existing values are passed in. getAttributes hands the form's
 * current values to the wizard at finish.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.wizard;

import de.lanritro.common.lang.CommonMessages;

import java.util.Collections;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CreateXslElementWizardPage2 extends WizardPage {

	private CreateXslElementWizard xslElemenetWizard;
	private Composite container;
	private ScrolledComposite scrolledComposite;
	private XslElementAttributeUI ui = new XslElementAttributeUI();

	public CreateXslElementWizardPage2() {
		super(CreateXslElementWizardPage2.class.getName());
		setTitle(CommonMessages.XSLElementWizardPage1Title);
	}

	public void createControl(Composite parent) {
		xslElemenetWizard = (CreateXslElementWizard) getWizard();

		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		container = new Composite(scrolledComposite, SWT.NONE);
		container.setLayout(new GridLayout());
		setControl(scrolledComposite);
		
	}

	@Override
	public void setVisible(boolean visible) {
	    if (visible) {
	        handlePageVisible();
	    }
	    super.setVisible(visible);
	    container.setFocus();
	}

	private void handlePageVisible() {
		setDescription(NLS.bind(CommonMessages.XSLElementWizardPage2Description,
				xslElemenetWizard.getElement().getName().getLocalPart()));
		ui.createUi(container, xslElemenetWizard.getElement(), Collections.emptyMap());
        scrolledComposite.setContent(container);
        // The minimum size is the form's preferred size, so the vertical scrollbar appears once
        // the page is shorter than the form.
        scrolledComposite.setMinSize(container.computeSize(-1, -1));
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

	}

	public Map<QName, String> getAttributes() {
		return ui.getAttributes();
	}

}
