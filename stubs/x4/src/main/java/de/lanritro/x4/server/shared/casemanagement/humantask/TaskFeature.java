// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.casemanagement.humantask;

/**
 * A domain model feature as a human task shows it.
 */
public class TaskFeature extends TaskBusinessData {
}
