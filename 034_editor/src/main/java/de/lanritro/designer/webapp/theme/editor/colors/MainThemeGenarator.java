/*
 * Derives the main color scheme from one main color by blending it toward white for lighter
 * entries and toward black for darker ones, each with a contrast color from the base helpers.
 */
package de.lanritro.designer.webapp.theme.editor.colors;

import de.lanritro.x4.server.shared.webapp.theming.ColorScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;

public class MainThemeGenarator extends ThemeGenarator<ColorScheme>
{
	
	public MainThemeGenarator(ColorType mainColor)
	{
		this.mainColor = mainColor;
	}

	@Override
	public ColorScheme toColorScheme()
	{
		if (mainColor == null)
			throw new IllegalArgumentException("Main color must be defined.");
		ColorScheme scheme = new ColorScheme();
		// Positive percents tint toward white, negative ones shade toward black, and zero keeps
		// the main color; A100, A200, A400 and A700 reuse the percents of 100, 200, 400 and 700,
		// so they come out equal to them.
		scheme.setColor50(toColorType(0.9));
		scheme.setColor100(toColorType(0.7));
		scheme.setColor200(toColorType(0.5));
		scheme.setColor300(toColorType(0.333));
		scheme.setColor400(toColorType(0.166));
		scheme.setColor500(toColorType(0.0));
		scheme.setColor600(toColorType(-0.125));
		scheme.setColor700(toColorType(-0.25));
		scheme.setColor800(toColorType(-0.375));
		scheme.setColor900(toColorType(-0.5));
		scheme.setColorA100(toColorType(0.7));
		scheme.setColorA200(toColorType(0.5));
		scheme.setColorA400(toColorType(0.166));
		scheme.setColorA700(toColorType(-0.25));
		return scheme;
	}
	
	/**
	 * Moves each channel the given fraction of the way to 255 or 0, e.g. main "#336699" (51, 102,
	 * 153) gives (153, 179, 204) at 0.5 and (26, 51, 77) at -0.5.
	 */
	private ColorType toColorType(double percent)
	{
		long f = Long.parseLong(getMainColor().getNormal().substring(1), 16);
		double t = percent < 0 ? 0 : 255;
		double p = percent < 0 ? percent * -1 : percent;
		long R = (f >> 16);
		long G = ((f >> 8) & 0x00FF);
		long B = (f & 0x0000FF);
		int red = (int) (Math.round((t - R) * p) + R);
		int green = (int) (Math.round((t - G) * p) + G);
		int blue = (int) (Math.round((t - B) * p) + B);
		return new ColorType(toHex(red, green, blue), toContrast(red, green,  blue));
	}
}
