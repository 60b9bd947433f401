/*
 * Four icon sizes in pixels; the names start with an underscore because a Java name can't start
 * with a digit.
 */
package de.lanritro.x4frontend.ui;

/**
 * The sizes of the designer's icons, in pixels.
 */
public enum IconSize {
	_16,
	_24,
	_32,
	_48
}
