/*
 * Adapts the generic visual XML editor to Imprint beans by returning fixed values for the bean
 * class and the schema file name.
 */
package de.lanritro.designer.webapp.imprint.editor;

import de.lanritro.x4.server.shared.webapp.beans.Imprint;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappImprintMultiPageEditor extends VisualXmlEditor<Imprint> {

	public static final String NAME = "Web App Imprint Definition Editor";
	/**
	 * The ID's package path differs from this class's package, so the ID cannot be derived from
	 * the class name.
	 */
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.imprint.WebappImprintEditor";

	@Override
	protected Class<Imprint> getBeanType() {
		return Imprint.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("imprint.xsd");
	}
}
