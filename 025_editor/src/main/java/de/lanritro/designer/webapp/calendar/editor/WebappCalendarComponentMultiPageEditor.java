/*
 * Specializes the generic drop-support multi-page editor for CalendarComponent beans by overriding
 * two hooks that supply the bean class and a schema file name.
 */
package de.lanritro.designer.webapp.calendar.editor;

import de.lanritro.x4.server.shared.webapp.beans.CalendarComponent;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

public class WebappCalendarComponentMultiPageEditor extends WebappMultiPageEditorDropSupport<CalendarComponent> {

	public final static String NAME = "Web App CalendarComponent Editor";
	public final static String ID = "de.lanritro.x4frontend.editor.webapp.components.calendarCalendarComponentEditor";

	/**
	 * Returns the class matching the generic type argument.
	 */
	@Override
	protected Class<CalendarComponent> getBeanType() {
		return CalendarComponent.class;
	}

	/**
	 * Always returns a present Optional, never empty.
	 */
	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("calendar.xsd");
	}
}
