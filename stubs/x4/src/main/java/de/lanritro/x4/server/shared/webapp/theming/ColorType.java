// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

/**
 * A colour and the colour of text on it, both as "#rrggbb".
 */
public class ColorType {
	private String normal;
	private String contrast;

	public ColorType() {
	}

	public ColorType(String normal, String contrast) {
		this.normal = normal;
		this.contrast = contrast;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getContrast() {
		return contrast;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}
}
