/*
 * Text editor for web app translation files that reuses FETextEditor and replaces only its source
 * viewer configuration.
 */
package de.lanritro.designer.webapp.translation.editor;

import de.lanritro.x4frontend.editor.FETextEditor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class WebappTranslationEditor extends FETextEditor
{
	public static final String ID = "de.lanritro.x4frontend.editor.webapp.translation.WebappTranslationEditor";
	public static final String NAME = "Web App Translation Editor";
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		super.init(site, input);
		
		// This is set after super.init, which still comes before the part's viewer is created, so
		// the viewer uses the translation highlighting.
		setSourceViewerConfiguration(new TranslationSourceViewerConfiguration());
	};
	
}
