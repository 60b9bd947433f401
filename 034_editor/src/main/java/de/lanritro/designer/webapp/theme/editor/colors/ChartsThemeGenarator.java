/*
 * Derives a twelve-color chart palette from one main color by keeping its saturation and
 * brightness and stepping its hue, and adds three fixed gauge colors. The constructor and
 * setMainColor both convert the main hex color into the HSB fields that toColorType reads. A main
 * color change must therefore go through setMainColor for the palette to follow it.
 */
package de.lanritro.designer.webapp.theme.editor.colors;

import de.lanritro.x4.server.shared.webapp.theming.ChartScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;

import java.awt.Color;

public class ChartsThemeGenarator extends ThemeGenarator<ChartScheme>
{

	/**
	 * HSB components of the main color, each from 0 to 1, as returned by Color.RGBtoHSB.
	 */
	float hue, saturation, brightness;

	public ChartsThemeGenarator(ColorType mainColor)
	{
		this.mainColor = mainColor;
		setMainHSB(mainColor.getNormal());
	}
	
	@Override
	public void setMainColor(String mainColor)
	{
		super.setMainColor(mainColor);
		setMainHSB(mainColor);
	}

	@Override
	public ChartScheme toColorScheme()
	{
		if (mainColor == null)
			throw new IllegalArgumentException("Main color must be defined.");
		ChartScheme scheme = new ChartScheme();
		// Offsets are multiples of about 1/12, spacing the colors 30 degrees apart on the hue
		// wheel; HSBtoRGB uses only the fractional part of the hue, so a sum above 1 wraps around.
		scheme.setColor01(toColorType(0));
		scheme.setColor02(toColorType(0.083332f));
		scheme.setColor03(toColorType(0.166667f));
		scheme.setColor04(toColorType(0.25f));
		scheme.setColor05(toColorType(0.333332f));
		scheme.setColor06(toColorType(0.416667f));
		scheme.setColor07(toColorType(0.5f));
		scheme.setColor08(toColorType(0.583332f));
		scheme.setColor09(toColorType(0.666667f));
		scheme.setColor10(toColorType(0.75f));
		scheme.setColor11(toColorType(0.833332f));
		scheme.setColor12(toColorType(0.916667f));
		scheme.setColorGaugeAxisMin(new ColorType("#228b22","#ffffff"));
		scheme.setColorGaugeAxisMiddle(new ColorType("#3e5570","#ffffff"));
		scheme.setColorGaugeAxisMax(new ColorType("#ff4500","#ffffff"));
		return scheme;
	}
	
	private void setMainHSB(String color) 
	{
		// Drops the leading '#' and reads six hex digits, e.g. "#1e90ff" gives 0x1e90ff, so R 30,
		// G 144, B 255.
		long f = Long.parseLong(color.substring(1), 16);
		int R = (int) (f >> 16);
		int G = ((int) f >> 8) & 0xFF;
		int B = (int) f & 0xFF;
		float[] hsb = Color.RGBtoHSB(R, G, B, null);
		hue = hsb[0];
		saturation = hsb[1];
		brightness = hsb[2];
	}
	
	private ColorType toColorType(float angle)
	{
		 int rgb = Color.HSBtoRGB(hue+angle, saturation, brightness);
		 int red = (rgb>>16)&0xff;
		 int green = (rgb>>8)&0xff;
		 int blue = rgb&0xff;
		 return new ColorType(toHex(red, green, blue),toContrast(red, green,  blue));
	}
}
