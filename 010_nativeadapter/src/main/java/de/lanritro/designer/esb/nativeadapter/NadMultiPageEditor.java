/*
 * Sets up the native adapter definition as an XML editor with the nad.xsd schema and a single
 * visual page, the graphical editor, registered under the design label. Model validity is decided
 * by that page.
 */
package de.lanritro.designer.esb.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;
import java.util.Optional;

public class NadMultiPageEditor extends VisualXmlEditor<NativeAdapterDefinition> {

	/**
	 * Assigned in registerVisualEditors, which must have run before isValidModel is called.
	 */
	private GraphicalNadEditor graphicalNadEditor;


	@Override
	protected LinkedHashMap<String, VisualBeanEditor<NativeAdapterDefinition>> registerVisualEditors() {
		this.graphicalNadEditor = new GraphicalNadEditor();
		LinkedHashMap<String, VisualBeanEditor<NativeAdapterDefinition>> editors = new LinkedHashMap<>();
		editors.put(Messages.VisualXmlEditor_Design, this.graphicalNadEditor);
		return editors;
	}


	protected Class<NativeAdapterDefinition> getBeanType() {
		return NativeAdapterDefinition.class;
	}


	@Override
	protected Optional<String> getSchemaFileName() {
		return Optional.of("nad.xsd"); //$NON-NLS-1$
	}


	@Override
	protected boolean isValidModel() {
		// The graphical page shows a dialog for the first problem it finds.
		return this.graphicalNadEditor.isContentValid();
	}

}
