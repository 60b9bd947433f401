/*
 * Converts between case-feature UUID strings stored as cell values and the feature names shown to
 * the user, using the list of features given at construction. Text that does not parse as a UUID,
 * or matches no feature, is shown as "-".
 */
package de.lanritro.designer.bpm.casemanagement.editor.rules.nattable.celleditor;

import de.lanritro.x4.server.shared.casemanagement.CaseData;
import de.lanritro.x4.server.shared.casemanagement.businessdata.CaseFeature;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDisplayConverter;

public class CaseFeatureDisplayConverter extends DefaultDisplayConverter {

	private List<CaseFeature> caseFeatures;

	public CaseFeatureDisplayConverter(List<CaseFeature> caseFeatures) {
		this.caseFeatures = caseFeatures;
	}

	@Override
	public Object canonicalToDisplayValue(Object canonicalValue) {
		if (canonicalValue instanceof String) {
			try {
				// Throws IllegalArgumentException for text that is not a UUID, and the catch below
				// turns that into "-".
				UUID uuid = UUID.fromString((String) canonicalValue);
				Optional<CaseFeature> caseFeature = caseFeatures.stream().filter(feature -> {
					return feature.getUuid().equals(uuid);
				}).findFirst();
				return caseFeature.map(CaseData::getName).orElse("-");
			} catch (IllegalArgumentException e) {
				return "-";
			}
		} else if (canonicalValue instanceof CaseFeature) {
			return ((CaseFeature) canonicalValue).getName();
		}
		// Any other value, such as null or a number, goes through the default conversion.
		return super.canonicalToDisplayValue(canonicalValue);
	}

	@Override
	public Object displayToCanonicalValue(Object destinationValue) {
		// The first feature whose name matches wins, so duplicate names always map to the earlier
		// UUID. A name with no match, such as free text, is returned unchanged.
		Optional<CaseFeature> caseFeature = caseFeatures.stream().filter(feature -> {
			return feature.getName().equals(destinationValue);
		}).findFirst();
		if (caseFeature.isPresent()) {
			return caseFeature.get().getUuid().toString();
		}
		return destinationValue;
	}
}
