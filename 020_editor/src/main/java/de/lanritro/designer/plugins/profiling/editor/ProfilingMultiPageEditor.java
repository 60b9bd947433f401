/*
 * Defines a multi-page editor for Profiling beans whose only page is the graphical form, labelled
 * with the design message. The base drop-support class calls the overridden hooks to learn the
 * bean type, the pages to build and whether the bean starts with defaults.
 */
package de.lanritro.designer.plugins.profiling.editor;

import de.lanritro.designer.plugins.profiling.editor.msg.Messages;
import de.lanritro.x4.core.api.profiling.Profiling;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.profiling.ProfilingMultiPageEditorDropSupport;

import java.util.LinkedHashMap;

public class ProfilingMultiPageEditor extends ProfilingMultiPageEditorDropSupport<Profiling> {

    public static final String NAME = "Profiling Editor";
    public static final String ID = "de.lanritro.designer.plugins.profiling.editor.ProfilingMultiPageEditor";

    /**
     * {@inheritDoc}
     */

    @Override
    protected Class<Profiling> getBeanType() {
        return Profiling.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LinkedHashMap<String, VisualBeanEditor<Profiling>> registerVisualEditors() {
        LinkedHashMap<String, VisualBeanEditor<Profiling>> editors = new LinkedHashMap<>();
        // The map's insertion order gives the page order; the key is the page label.
        editors.put(Messages.design, new GraphicalProfilingEditor());
        return editors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean beanWithDefaults() {
        return true;
    }

}
