/*
 * Ties the drop-enabled multi-page editor to WebApp beans by giving the base class the bean class
 * and a schema file name.
 */
package de.lanritro.designer.webapp.wad.editor;

import de.lanritro.x4.server.shared.webapp.beans.WebApp;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

public class WebappMultiPageEditor extends WebappMultiPageEditorDropSupport<WebApp>{
	public static final String NAME = "Web App Definition Editor";
	public static final String  ID  = "de.lanritro.x4frontend.editor.webapp.WebappEditor";

	protected Class<WebApp> getBeanType() {
		return WebApp.class;
	}

	/**
	 * Always returns a present value, so this editor always names a schema file.
	 */
	protected Optional<String> getSchemaFileName() {
		return Optional.of("wad.xsd");
	}	
}
