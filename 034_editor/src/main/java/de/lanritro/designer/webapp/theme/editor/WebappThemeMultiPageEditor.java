/*
 * Configures an XML-backed editor for a Theme bean by giving the base editor the bean class, the
 * schema file name theme.xsd and a map of visual pages. The map is a LinkedHashMap filled colors
 * first, so iterating it yields the color page before the font page.
 */
package de.lanritro.designer.webapp.theme.editor;

import de.lanritro.designer.webapp.theme.editor.colors.GraphicalWebappThemeColorEditor;
import de.lanritro.designer.webapp.theme.editor.fonts.GraphicalWebappThemeFontEditor;
import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.VisualXmlEditor;

import java.util.LinkedHashMap;
import java.util.Optional;

public class WebappThemeMultiPageEditor extends VisualXmlEditor<Theme>
{
	public static final String NAME = "Web App Theme Editor";
	public final static String ID = "de.lanritro.x4frontend.editor.webapp.theme.WebappThemeEditor";

	@Override
	protected Class<Theme> getBeanType()
	{
		return Theme.class;
	}

	@Override
	protected Optional<String> getSchemaFileName()
	{
		return Optional.of("theme.xsd");
	}
	
	@Override
	protected LinkedHashMap<String, VisualBeanEditor<Theme>> registerVisualEditors()
	{
		// Keys are localized page titles; if two titles resolved to the same text, the later put
		// would replace the earlier editor.
		LinkedHashMap<String, VisualBeanEditor<Theme>> editors = new LinkedHashMap<>();
		editors.put(Messages.ThemeEditor_Colors, new GraphicalWebappThemeColorEditor());
		editors.put(Messages.ThemeEditor_Fonts, new GraphicalWebappThemeFontEditor());
		return editors;
	}
}
