/*
 * Converts between case-state UUIDs, stored in cells as quoted strings, and the state names shown
 * to the user, looked up in the list of states given at construction. Unknown or unparsable values
 * are shown as "-".
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDisplayConverter;

public class CaseStateDisplayConverter extends DefaultDisplayConverter {

	private List<CaseState> caseStates;

	public CaseStateDisplayConverter(List<CaseState> caseStates) {
		this.caseStates = caseStates;
	}

	@Override
	public Object canonicalToDisplayValue(Object canonicalValue) {
		if (canonicalValue instanceof String) {
			try {
				// Strips all double quotes so that a stored value such as "\"<uuid>\"" parses as a
				// bare UUID.
				String cleanedcanonicalValue = ((String)canonicalValue).replaceAll("\"", "");
				UUID uuid = UUID.fromString(cleanedcanonicalValue);
				Optional<CaseState> caseState = caseStates.stream().filter(state -> {
					return state.getUuid().equals(uuid);
				}).findFirst();
				return caseState.map(CaseData::getName).orElse("-");
			} catch (IllegalArgumentException e) {
				return "-";
			}
		} else if (canonicalValue instanceof CaseState) {
			return ((CaseState) canonicalValue).getName();
		}
		// Any value that is neither a String nor a CaseState goes through the default conversion.
		return super.canonicalToDisplayValue(canonicalValue);
	}

	@Override
	public Object displayToCanonicalValue(Object destinationValue) {
		Optional<CaseState> caseState = caseStates.stream().filter(state -> {
			return state.getName().equals(destinationValue);
		}).findFirst();
		if (caseState.isPresent()) {
			// Wraps the UUID in double quotes, the form that canonicalToDisplayValue strips again;
			// unmatched names are returned unquoted.
			return "\""+caseState.get().getUuid().toString()+"\"";
		}
		return destinationValue;
	}
}
