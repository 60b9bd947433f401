// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

/**
 * The fonts of a theme (the editor calls the get/set&lt;label&gt; accessors by reflection).
 */
public class Fonts {
	private FontBundle mainFont;
	private FontBundle font01;
	private FontBundle font02;
	private FontBundle font03;
	private FontBundle font04;
	private FontBundle font05;
	private FontBundle font06;
	private FontBundle font07;
	private FontBundle font08;
	private FontBundle font09;
	private FontBundle font10;

	public FontBundle getMainFont() {
		return mainFont;
	}

	public void setMainFont(FontBundle mainFont) {
		this.mainFont = mainFont;
	}

	public FontBundle getFont01() {
		return font01;
	}

	public void setFont01(FontBundle font01) {
		this.font01 = font01;
	}

	public FontBundle getFont02() {
		return font02;
	}

	public void setFont02(FontBundle font02) {
		this.font02 = font02;
	}

	public FontBundle getFont03() {
		return font03;
	}

	public void setFont03(FontBundle font03) {
		this.font03 = font03;
	}

	public FontBundle getFont04() {
		return font04;
	}

	public void setFont04(FontBundle font04) {
		this.font04 = font04;
	}

	public FontBundle getFont05() {
		return font05;
	}

	public void setFont05(FontBundle font05) {
		this.font05 = font05;
	}

	public FontBundle getFont06() {
		return font06;
	}

	public void setFont06(FontBundle font06) {
		this.font06 = font06;
	}

	public FontBundle getFont07() {
		return font07;
	}

	public void setFont07(FontBundle font07) {
		this.font07 = font07;
	}

	public FontBundle getFont08() {
		return font08;
	}

	public void setFont08(FontBundle font08) {
		this.font08 = font08;
	}

	public FontBundle getFont09() {
		return font09;
	}

	public void setFont09(FontBundle font09) {
		this.font09 = font09;
	}

	public FontBundle getFont10() {
		return font10;
	}

	public void setFont10(FontBundle font10) {
		this.font10 = font10;
	}
}
