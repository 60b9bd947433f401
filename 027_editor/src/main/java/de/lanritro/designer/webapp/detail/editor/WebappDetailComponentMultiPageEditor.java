/*
 * Specializes the inherited drop-supporting multi-page editor for DetailComponent beans by
 * supplying two hooks: the bean class and a schema file name.
 */
package de.lanritro.designer.webapp.detail.editor;

import de.lanritro.x4.server.shared.webapp.beans.DetailComponent;
import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

import java.util.Optional;

public class WebappDetailComponentMultiPageEditor extends WebappMultiPageEditorDropSupport<DetailComponent>
{
    public static final String NAME = "Web App DetailComponent Editor";
    /**
     * The ID path differs from this class's own package, so it cannot be derived from the class
     * name.
     */
    public static final String ID = "de.lanritro.x4frontend.editor.webapp.components.detail.DetailComponentEditor";


    @Override
    protected Class<DetailComponent> getBeanType()
    {
        return DetailComponent.class;
    }


    @Override
    protected Optional<String> getSchemaFileName()
    {
        // Always present, never Optional.empty().
        return Optional.of("detail.xsd");
    }

}
