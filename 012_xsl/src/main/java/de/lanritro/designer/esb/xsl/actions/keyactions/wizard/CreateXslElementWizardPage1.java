/*
 * First wizard page: the user picks where the new element goes (a Location) and which XSL element
 * to create, and the page writes both into the owning wizard. Candidate elements come from
 * definePossibleChildElements, run on the target when the location is ON and on its parent
 * otherwise. The stylesheet version, read once from the enclosing stylesheet, decides which
 * element definitions exist. The page is complete only when the combo resolves to a candidate. The
 * next page is reachable only if that element has attributes.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.wizard;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.RegexQuantifier;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.model.xslt.XslVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CreateXslElementWizardPage1 extends WizardPage{
	
	CreateXslElementWizard xslElemenetWizard;
	Node target;
	ServiceLoader<XslElement> serviceLoader; 
	/**
	 * Current candidate list. It is replaced whenever the location changes and is read by the
	 * modify listener and by getPossibleChildElementNames.
	 */
	List<XslElement> possibleElements = new ArrayList<XslElement>();
	XslVersion stylesheetVersion;

	public CreateXslElementWizardPage1(Node target) {
		super(CreateXslElementWizardPage1.class.getName());
		setTitle(CommonMessages.XSLElementWizardPage1Title);
		setDescription(CommonMessages.XSLElementWizardPage1Description);
		this.target = target;
		
		// Walks up from the target to the nearest Stylesheet. If that node has no version
		// attribute, the page falls back to ONE_POINT_ZERO.
		Attribute versionAttribute = getStylesheetNode(target).getAttribute(Constants.VERSION);
		this.stylesheetVersion = (versionAttribute != null) ? XslVersion.getXSLVersion(versionAttribute.getValue()) : XslVersion.ONE_POINT_ZERO; 
		// The first candidate list assumes the ON location, matching the selection made at the end
		// of createControl.
		this.possibleElements = definePossibleChildElements(target);
	}

	public void createControl(Composite parent) {
		
		// The wizard is set only when the page is added to it, so it is fetched here rather than
		// in the constructor.
		xslElemenetWizard = (CreateXslElementWizard) getWizard();

		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		
		Label labelAs = new Label(container, SWT.NULL);
		labelAs.setText(CommonMessages.XSLElementWizardPage1ElementAs);
		
		ComboViewer comboAs = new ComboViewer(container, SWT.READ_ONLY);
		comboAs.setContentProvider(ArrayContentProvider.getInstance());
		comboAs.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if(element instanceof Location) {
					Location location = (Location)element;
					return location.getLabel();
				}
				return super.getText(element);
			}
			
		});
		comboAs.setInput(Location.values());
		comboAs.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label labelElement = new Label(container, SWT.NULL);
		labelElement.setText(CommonMessages.XSLElementWizardPage1Element);
		
		// DROP_DOWN, unlike the read-only location combo, lets the user type a name, which the
		// auto-complete field completes from the candidate names.
		ComboViewer comboElement = new ComboViewer(container, SWT.DROP_DOWN);
		comboElement.setContentProvider(ArrayContentProvider.getInstance());
		comboElement.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if(element instanceof XslElement) {
					XslElement xslElement = (XslElement)element;
					return xslElement.getName().getLocalPart();
				}
				return super.getText(element);
			}
			
		});
		comboElement.setInput(possibleElements);
		comboElement.getCombo().setFocus();

		AutoCompleteField autoComplete = new AutoCompleteField(comboElement.getCombo(), 
		        new ComboContentAdapter(), getPossibleChildElementNames());
		comboElement.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Uses a list selection first. With typed text and no selection, it looks for a candidate
		// whose local name equals the text exactly. For example, "sort" matches only if a
		// candidate named sort is listed, while "so" matches nothing and leaves the page
		// incomplete.
		comboElement.getCombo().addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent me) {

				IStructuredSelection selection = (IStructuredSelection) comboElement.getSelection();
				XslElement xslElement = null;
				if(!selection.isEmpty()) {
					xslElement = (XslElement)selection.getFirstElement();
				}else {
					Optional<XslElement> ele = possibleElements.stream().filter(e -> 
					e.getName().getLocalPart().equals(comboElement.getCombo().getText())).findFirst();
					if(ele.isPresent())
						xslElement = ele.get();
				}
				if(xslElement != null) {
					xslElemenetWizard.setElement(xslElement);
					setPageComplete(true);
				}else {
					setPageComplete(false);
				}
			}
		});
		
		// Changing the location swaps where candidates come from: ON uses the target, and any
		// other location uses the target's parent. The combo input and the auto-complete proposals
		// are both refreshed so they stay in step.
		comboAs.addSelectionChangedListener(new ISelectionChangedListener(){

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if(selection.size() > 0) {
					Location loc = (Location) selection.getFirstElement();
					xslElemenetWizard.setLocation(loc);
					if(loc.equals(Location.ON)){						
						possibleElements = definePossibleChildElements(target);
					}else {
						possibleElements = definePossibleChildElements(target.getParent());
					} 
					comboElement.setInput(possibleElements);
					autoComplete.setProposals(getPossibleChildElementNames());
				}
				
			}
		});
		
		// Fires the listener above once, so the wizard's location starts as ON and the candidates
		// are built for the target.
		comboAs.setSelection(new StructuredSelection(Location.ON));

		setControl(container);
		setPageComplete(false);
	}
	
	/**
	 * Besides the default checks, page two is reachable only when the chosen element declares at
	 * least one internal attribute.
	 */
	public boolean canFlipToNextPage(){
		if(!super.canFlipToNextPage()) return false;
		if(!hasAttributes()) return false;
			
		return true;
	}
	
	private boolean hasAttributes() {

		if( (xslElemenetWizard.getElement() != null) && !xslElemenetWizard.getElement().getInternalAtts().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * For an XslElement target, each allowed child QName is looked up in the version's element
	 * list, and names with no definition for this version are dropped. A ZERO_OR_ONE child is left
	 * out if the target already has a child of that name, so an at-most-once child is not offered
	 * twice. Results are sorted by local name. A node whose nearest Template reports being its
	 * ancestor gets every version element listed in XslElement's possible-element map. Any other
	 * node gets an empty, immutable list.
	 */
	List<XslElement> definePossibleChildElements(Node target){
		List<XslElement> possibleXslElements = new ArrayList<XslElement>();
		if(target instanceof XslElement){
			XslElement targetElement = (XslElement) target;
			Map<QName, RegexQuantifier> possibleChildElements = targetElement.getListOfPossibleChildElements();
			
			for(Map.Entry<QName, RegexQuantifier> entry : possibleChildElements.entrySet()) {
				if(entry.getValue().equals(RegexQuantifier.ZERO_OR_ONE) && !targetElement.getChildren().isEmpty()) {
					List<QName> childs = targetElement.getChildren().stream().map(Node::getName).collect(Collectors.toList());
					if(!childs.contains(entry.getKey())){
						Optional<XslElement> e = getElementFromList(stylesheetVersion.getListOfElementsForVersion(), entry);
						if(e.isPresent()) {
							possibleXslElements.add(e.get());
						}
					}
				}else {
					Optional<XslElement> e = getElementFromList(stylesheetVersion.getListOfElementsForVersion(), entry);
					if(e.isPresent()) {
						possibleXslElements.add(e.get());
					}
				}
			}
			Collections.sort(possibleXslElements, (e1, e2) -> e1.getName().getLocalPart().compareTo(e2.getName().getLocalPart()));
			return possibleXslElements;
		}else if(getTemplateNode(target) != null && getTemplateNode(target).isAncestorOf(target)){
				List<XslElement> elementsForVersion = stylesheetVersion.getListOfElementsForVersion().stream().filter(e -> XslElement.getListOfPossibleXslElements().containsKey(e.getName())).collect(Collectors.toList());
				return elementsForVersion;	
		}
		return Collections.emptyList();
		
	}
	
	private Optional<XslElement> getElementFromList(List<XslElement> allXslElements, Map.Entry<QName, RegexQuantifier> entry){
		return allXslElements.stream().filter(e -> e.getName().equals(entry.getKey())).findFirst();
	}

	/**
	 * Local names in list order. These are the auto-complete proposals, so they must be rebuilt
	 * whenever possibleElements is replaced.
	 */
	String[] getPossibleChildElementNames(){
		return possibleElements.stream().map(e -> e.getName().getLocalPart()).toArray(size -> new String[size]);
	}

	/**
	 * Recursive walk up the parent links. Returns the node itself if it is a Template, or null
	 * once the root is passed.
	 */
	private Node getTemplateNode(Node n){
		if( n instanceof Template){
			return n;
		}else if(n.getParent() != null){
			return getTemplateNode(n.getParent());
		}
		return null;
	}
	
	private Stylesheet getStylesheetNode(Node n){
		if( n instanceof Stylesheet){
			return (Stylesheet)n;
		}else if(n.getParent() != null){
			return getStylesheetNode(n.getParent());
		}
		return null;
	}
}
