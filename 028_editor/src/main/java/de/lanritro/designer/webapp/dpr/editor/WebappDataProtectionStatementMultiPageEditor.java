/*
 * Binds the generic visual XML editor to DataProtectionStatement beans by overriding two hooks
 * that the base editor calls: one gives the bean class, the other names its schema file.
 */
package de.lanritro.designer.webapp.dpr.editor;

import de.lanritro.x4.server.shared.webapp.beans.DataProtectionStatement;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.Optional;

public class WebappDataProtectionStatementMultiPageEditor extends VisualXmlEditor<DataProtectionStatement>
{	
	public static final String NAME = "Web App Data Protection Statement Definition Editor";
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.dataprotection.WebappDataProtectionStatementEditor";

	@Override
	protected Class<DataProtectionStatement> getBeanType() {
		return DataProtectionStatement.class;
	}

	@Override
	protected Optional<String> getSchemaFileName() {
		// This override always returns a present value, never an empty Optional.
		return Optional.of("dpr.xsd");
	}
}
