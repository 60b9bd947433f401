/*
 * Labels TaskBusinessData elements with the name of the case business data they refer to. The
 * constructor indexes the business data by UUID once, and getText parses each element's refId
 * string and looks that UUID up.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseBusinessData;
import de.lanritro.x4.server.shared.casemanagement.humantask.TaskBusinessData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for TaskBusinessData
 */
public class TaskDataLabelProvider extends LabelProvider {

	Map<UUID, CaseBusinessData> allBusinessData;

	public TaskDataLabelProvider(List<CaseBusinessData> caseData) {
		// Collectors.toMap throws IllegalStateException when two entries share a UUID.
		allBusinessData = caseData.stream().collect(Collectors.toMap(CaseData::getUuid, businessData -> businessData));
	}

	@Override
	public String getText(Object element) {
		UUID refId = UUID.fromString(((TaskBusinessData) element).getRefId());
		// Requires the refId to be a valid UUID string of an entry given to the constructor.
		return allBusinessData.get(refId).getName();
	}

}
