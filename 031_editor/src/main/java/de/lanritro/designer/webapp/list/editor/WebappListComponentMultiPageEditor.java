/*
 * Specializes the webapp multi-page editor with drop support for ListComponent beans by supplying
 * the bean class and the list.xsd schema name.
 */
package de.lanritro.designer.webapp.list.editor;

import de.lanritro.x4.server.shared.webapp.beans.ListComponent;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

public class WebappListComponentMultiPageEditor  extends WebappMultiPageEditorDropSupport<ListComponent> {

	
	public static final String NAME = "Web App ListComponent Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.list.ListComponentEditor";
	
	@Override
	protected Class<ListComponent> getBeanType() {
		return ListComponent.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		// Optional.of means this editor always reports a schema name, never an empty result.
		return Optional.of("list.xsd");
	}



}
