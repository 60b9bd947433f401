/*
 * Builds an attribute input form for one XSL element and reads it back. Each internal attribute
 * becomes a three-cell row. Combo-type attributes get a read-only combo; all others get a text
 * field, and XPath-type attributes also get XPath checking. Rows for optional attributes get a
 * checkbox. The comps map links each row widget to its attribute so getAttributes and
 * initAttributes can match values by QName.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.wizard;

import de.lanritro.designer.esb.xsl.actions.keyactions.ui.widget.LabelComboWithOptionalCheckboxComposite;
import de.lanritro.designer.esb.xsl.actions.keyactions.ui.widget.LabelTextWithOptionalCheckboxComposite;
import de.lanritro.designer.esb.xsl.actions.keyactions.ui.widget.LabelWidgetWithOptionalCheckboxComposite;
import de.lanritro.designer.esb.xsl.model.AttributeType;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;
import de.lanritro.designer.esb.xsl.validators.XPathValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class XslElementAttributeUI {

	private Composite content;
	private Map<LabelWidgetWithOptionalCheckboxComposite, InternalAttribute> comps = new HashMap<>();

	public void createUi(Composite container, XslElement xslElement, Map<QName, String> attributes) {
		// Disposing the previous form first lets createUi run again on the same container without
		// stacking old rows. comps is cleared below for the same reason.
		if (content != null)
			content.dispose();
		content = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		content.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		content.setLayoutData(gridData);

		List<InternalAttribute> internalAttribute = xslElement.getInternalAtts();
		comps.clear();
		for (InternalAttribute attribute : internalAttribute) {
			boolean isOptionalAttribute = attribute.getDeclaration().isOptional();
			AttributeType attributeType = attribute.getType();
			String attributeName = attribute.getName().getLocalPart();

			if (AttributeType.getComboAttributes().contains(attributeType))
				comps.put(new LabelComboWithOptionalCheckboxComposite(content, attributeName, isOptionalAttribute, attributeType.getItems()),
						attribute);
			else {
				LabelTextWithOptionalCheckboxComposite comp = new LabelTextWithOptionalCheckboxComposite(content, attributeName, isOptionalAttribute);
				if (AttributeType.getXpathAttributes().contains(attributeType))
					comp.setValidatorToText(new XPathValidator());
				comps.put(comp, attribute);
			}
		}
		initAttributes(attributes);
	}

	public Map<QName, String> getAttributes() {
		Map<QName, String> attributes = new HashMap<>();
		for (LabelWidgetWithOptionalCheckboxComposite comp : comps.keySet()) {
			QName name = comps.get(comp).getName();
			// Inactive rows (unchecked optional attributes) are still reported, with an empty
			// string, so every attribute of the element appears in the map.
			attributes.put(name, comp.isActive() ? comp.getValue() : "");
		}
		return attributes;
	}

	/**
	 * Only names present in the given map are touched: the value is written, and the row is
	 * checked and enabled. The explicit enable is needed because setActive alone does not fire the
	 * checkbox's selection listener. With an empty map, as page two passes, nothing changes.
	 */
	private void initAttributes(Map<QName, String> attributes) {
		for (LabelWidgetWithOptionalCheckboxComposite comp : comps.keySet()) {
			InternalAttribute internalAttribute = comps.get(comp);
			QName attributeName = internalAttribute.getName();
			if (attributes.containsKey(attributeName)) {
				comp.setValue(attributes.get(attributeName));
				comp.setActive(true);
				comp.updateTextEditable();
			}
		}
	}
}
