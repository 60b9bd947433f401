/*
 * Supplies a JFace viewer label for each CaseData element using its name; an element of another
 * type fails the cast.
 */
package de.lanritro.designer.bpm.casemanagement.editor.domainmodel.provider;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * LabelProvider for displaying the Name of CaseData
 *
 */
public class CaseDataLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((CaseData) element).getName();
	}

}
