// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The colours and fonts of a web app.
 */
@XmlRootElement
public class Theme {
	private ColorScheme colorScheme;
	private ChartScheme chartScheme;
	private Fonts fonts;

	public ColorScheme getColorScheme() {
		return colorScheme;
	}

	public void setColorScheme(ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
	}

	public ChartScheme getChartScheme() {
		return chartScheme;
	}

	public void setChartScheme(ChartScheme chartScheme) {
		this.chartScheme = chartScheme;
	}

	public Fonts getFonts() {
		return fonts;
	}

	public void setFonts(Fonts fonts) {
		this.fonts = fonts;
	}
}
