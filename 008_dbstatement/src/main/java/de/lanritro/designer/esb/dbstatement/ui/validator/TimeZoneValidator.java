/*
 * Checks a non-empty String against the time zone IDs the JVM reports as available, matched
 * exactly and case-sensitively, so "Europe/Berlin" passes while "europe/berlin" or "GMT+1" fails.
 */
package de.lanritro.designer.esb.dbstatement.ui.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class TimeZoneValidator implements IValidator {

	/**
	 * Built once at class load into an unmodifiable list; each check does a linear contains scan
	 * over all IDs.
	 */
	private static final List<String> TIMEZONE_ID_LIST = Collections.unmodifiableList(Arrays.asList(TimeZone.getAvailableIDs()));
	
	@Override
	public IStatus validate(Object value) {
		if(value instanceof String) {
			String text = (String) value;
			if(!text.isEmpty()) {
				// Only a full known ID is accepted; empty text and non-String values also pass.
				if(TIMEZONE_ID_LIST.contains(text)) {
					return ValidationStatus.ok();
				}
				else {
					return ValidationStatus.error(text + " is not a valid TimeZone ID.");
				}
			}
		}
		return ValidationStatus.ok();
		
	}
}
