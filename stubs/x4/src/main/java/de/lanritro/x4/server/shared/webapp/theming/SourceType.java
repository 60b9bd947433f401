// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

/**
 * Where a font comes from: a project resource, the system, the web, or a generic CSS family.
 */
public enum SourceType {
	resource, system, web, generic
}
