/*
 * Names the scheduler tree's two folders, and their toString() values serve as folder keys and
 * labels.
 */
package de.lanritro.designer.plugins.scheduler.editor.types;

public enum Type {

	Cron, Startup
}
