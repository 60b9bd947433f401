/*
 * Callback that X4AppsRepository runs after each create, update or delete request returns.
 */
package de.lanritro.designer.platform.x4app.navigator.service;

/**
 * Is told when an X4 app was created, changed or deleted on the server.
 */
public interface X4AppsListener {

	void x4AppsUpdated();
}
