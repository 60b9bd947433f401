// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.auth.api;

/**
 * A user or group, with the name it is shown by.
 */
public interface NamedItem {

	String getDisplayName();
}
