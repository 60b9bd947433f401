/*
 * Labels Action elements in a tree with the name of the case state they refer to. The constructor
 * indexes the given states by UUID once, and getText parses each Action's refId string as a UUID
 * and looks it up.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.provider;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.Action;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for Actions Tree view
 */
public class ActionTreeLabelProvider extends LabelProvider {

	private Map<UUID, CaseState> allStates;

	public ActionTreeLabelProvider(List<CaseState> caseStates) {
		// Collectors.toMap throws IllegalStateException if two states share a UUID.
		allStates = caseStates.stream().collect(Collectors.toMap(CaseData::getUuid, state -> state));
	}

	@Override
	public String getText(Object element) {
		UUID refId = UUID.fromString(((Action) element).getRefId());
		// Requires the refId to be a valid UUID string belonging to one of the constructor's
		// states.
		return allStates.get(refId).getName();
	}

}
