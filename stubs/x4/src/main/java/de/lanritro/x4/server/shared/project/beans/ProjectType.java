// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.project.beans;

/**
 * The kind of a repository project.
 */
public enum ProjectType {
	BPM, ESB, WEBAPP, ADAPTER, LEGACY_BPM, LEGACY_ESB, PORTAL
}
