package de.lanritro.x4frontend.editor.profiling;

import de.lanritro.x4frontend.editor.webapp.WebappMultiPageEditorDropSupport;

/**
 * A profiling editor whose source page takes repository files dropped from the navigator, as the web-app editors'
 * source pages do.
 */
public abstract class ProfilingMultiPageEditorDropSupport<T> extends WebappMultiPageEditorDropSupport<T> {
}
