/*
 * Two-page wizard for creating an XSL element in or beside a target node. Page one stores the
 * chosen location and element type here through setLocation and setElement. Page two builds
 * attribute fields for that element. Finishing copies the entered attribute values into
 * attributes, which callers read afterwards along with location and element.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.wizard;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jface.wizard.Wizard;

public class CreateXslElementWizard extends Wizard{

	CreateXslElementWizardPage1 page1; 
	CreateXslElementWizardPage2 page2; 

	private Location location;
	private XslElement element;
	private Map<QName, String> attributes;

	public CreateXslElementWizard(Node target) {
		setWindowTitle(CommonMessages.XSLElementWizardWindowTitle);
		setDefaultPageImageDescriptor(Icons.XSL_WIZARD.getImageDescriptor());
		setNeedsProgressMonitor(true);

		page1 = new CreateXslElementWizardPage1(target);
		page2 = new CreateXslElementWizardPage2();
	}

	public void addPages() {
		addPage(page1);		
		addPage(page2);		
		
		if(getShell() != null){
			getShell().setSize(600, 480);
		}
	}

	@Override
	public boolean performFinish() {
		// Only the attributes are captured here, because page one has already set location and
		// element. getAttributes returns null before finish. If page two was never shown, the map
		// is empty.
		attributes = page2.getAttributes();
		return true;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public XslElement getElement() {
		return element;
	}
	
	public void setElement(XslElement element) {
		this.element = element;
	}
	
	public Map<QName, String> getAttributes(){
		return this.attributes;
	}
}
