/*
 * Specializes the generic drop-support multi-page editor for MasterDetailComponent beans by
 * overriding two hooks: the bean class and the XSD schema file name.
 */
package de.lanritro.designer.webapp.masterdetail.editor;

import de.lanritro.x4.server.shared.webapp.beans.MasterDetailComponent;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

public class WebappMasterDetailComponentMultiPageEditor extends WebappMultiPageEditorDropSupport<MasterDetailComponent> {

	public static final String NAME = "Web App MasterDetailComponent Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.masterdetail.MasterDetailComponentEditor";

	/**
	 * Returns the class matching the generic type argument, so the two must be changed together.
	 */
	@Override
	protected Class<MasterDetailComponent> getBeanType() {
		return MasterDetailComponent.class;
	}

	/**
	 * Always a present Optional holding the fixed name masterdetail.xsd, with no directory part.
	 */
	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("masterdetail.xsd");
	}
}
