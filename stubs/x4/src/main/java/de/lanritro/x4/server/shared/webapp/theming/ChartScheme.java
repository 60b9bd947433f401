// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

/**
 * The chart palette of a theme (the editor reads the getColor&lt;label&gt; accessors by reflection).
 */
public class ChartScheme {
	private ColorType color01;
	private ColorType color02;
	private ColorType color03;
	private ColorType color04;
	private ColorType color05;
	private ColorType color06;
	private ColorType color07;
	private ColorType color08;
	private ColorType color09;
	private ColorType color10;
	private ColorType color11;
	private ColorType color12;
	private ColorType colorGaugeAxisMin;
	private ColorType colorGaugeAxisMiddle;
	private ColorType colorGaugeAxisMax;

	public ColorType getColor01() {
		return color01;
	}

	public void setColor01(ColorType color01) {
		this.color01 = color01;
	}

	public ColorType getColor02() {
		return color02;
	}

	public void setColor02(ColorType color02) {
		this.color02 = color02;
	}

	public ColorType getColor03() {
		return color03;
	}

	public void setColor03(ColorType color03) {
		this.color03 = color03;
	}

	public ColorType getColor04() {
		return color04;
	}

	public void setColor04(ColorType color04) {
		this.color04 = color04;
	}

	public ColorType getColor05() {
		return color05;
	}

	public void setColor05(ColorType color05) {
		this.color05 = color05;
	}

	public ColorType getColor06() {
		return color06;
	}

	public void setColor06(ColorType color06) {
		this.color06 = color06;
	}

	public ColorType getColor07() {
		return color07;
	}

	public void setColor07(ColorType color07) {
		this.color07 = color07;
	}

	public ColorType getColor08() {
		return color08;
	}

	public void setColor08(ColorType color08) {
		this.color08 = color08;
	}

	public ColorType getColor09() {
		return color09;
	}

	public void setColor09(ColorType color09) {
		this.color09 = color09;
	}

	public ColorType getColor10() {
		return color10;
	}

	public void setColor10(ColorType color10) {
		this.color10 = color10;
	}

	public ColorType getColor11() {
		return color11;
	}

	public void setColor11(ColorType color11) {
		this.color11 = color11;
	}

	public ColorType getColor12() {
		return color12;
	}

	public void setColor12(ColorType color12) {
		this.color12 = color12;
	}

	public ColorType getColorGaugeAxisMin() {
		return colorGaugeAxisMin;
	}

	public void setColorGaugeAxisMin(ColorType colorGaugeAxisMin) {
		this.colorGaugeAxisMin = colorGaugeAxisMin;
	}

	public ColorType getColorGaugeAxisMiddle() {
		return colorGaugeAxisMiddle;
	}

	public void setColorGaugeAxisMiddle(ColorType colorGaugeAxisMiddle) {
		this.colorGaugeAxisMiddle = colorGaugeAxisMiddle;
	}

	public ColorType getColorGaugeAxisMax() {
		return colorGaugeAxisMax;
	}

	public void setColorGaugeAxisMax(ColorType colorGaugeAxisMax) {
		this.colorGaugeAxisMax = colorGaugeAxisMax;
	}
}
