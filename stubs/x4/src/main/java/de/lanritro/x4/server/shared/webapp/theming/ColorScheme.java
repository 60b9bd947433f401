// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

/**
 * The main palette of a theme (the editor reads the getColor&lt;label&gt; accessors by reflection).
 */
public class ColorScheme {
	private ColorType color50;
	private ColorType color100;
	private ColorType color200;
	private ColorType color300;
	private ColorType color400;
	private ColorType color500;
	private ColorType color600;
	private ColorType color700;
	private ColorType color800;
	private ColorType color900;
	private ColorType colorA100;
	private ColorType colorA200;
	private ColorType colorA400;
	private ColorType colorA700;

	public ColorType getColor50() {
		return color50;
	}

	public void setColor50(ColorType color50) {
		this.color50 = color50;
	}

	public ColorType getColor100() {
		return color100;
	}

	public void setColor100(ColorType color100) {
		this.color100 = color100;
	}

	public ColorType getColor200() {
		return color200;
	}

	public void setColor200(ColorType color200) {
		this.color200 = color200;
	}

	public ColorType getColor300() {
		return color300;
	}

	public void setColor300(ColorType color300) {
		this.color300 = color300;
	}

	public ColorType getColor400() {
		return color400;
	}

	public void setColor400(ColorType color400) {
		this.color400 = color400;
	}

	public ColorType getColor500() {
		return color500;
	}

	public void setColor500(ColorType color500) {
		this.color500 = color500;
	}

	public ColorType getColor600() {
		return color600;
	}

	public void setColor600(ColorType color600) {
		this.color600 = color600;
	}

	public ColorType getColor700() {
		return color700;
	}

	public void setColor700(ColorType color700) {
		this.color700 = color700;
	}

	public ColorType getColor800() {
		return color800;
	}

	public void setColor800(ColorType color800) {
		this.color800 = color800;
	}

	public ColorType getColor900() {
		return color900;
	}

	public void setColor900(ColorType color900) {
		this.color900 = color900;
	}

	public ColorType getColorA100() {
		return colorA100;
	}

	public void setColorA100(ColorType colorA100) {
		this.colorA100 = colorA100;
	}

	public ColorType getColorA200() {
		return colorA200;
	}

	public void setColorA200(ColorType colorA200) {
		this.colorA200 = colorA200;
	}

	public ColorType getColorA400() {
		return colorA400;
	}

	public void setColorA400(ColorType colorA400) {
		this.colorA400 = colorA400;
	}

	public ColorType getColorA700() {
		return colorA700;
	}

	public void setColorA700(ColorType colorA700) {
		this.colorA700 = colorA700;
	}
}
