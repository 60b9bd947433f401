/*
 * Base class for generators that build a colour scheme of type T from one main colour, with static
 * helpers that turn an RGB triple into a hex string and into a black or white contrast colour.
 */
package de.lanritro.designer.webapp.theme.editor.colors;

import de.lanritro.x4.server.shared.webapp.theming.ColorType;

import java.awt.Color;

public abstract class ThemeGenarator<T> {
	
	ColorType mainColor;
	
	public void setMainColor(String mainColor) {
		ColorType main = new ColorType();
		main.setNormal(mainColor);
		this.mainColor = main;
	}
	
	public abstract T toColorScheme();
	
	public static String toHex(int red, int green, int blue) {
		Color color = new Color(red,green, blue);
	    StringBuilder hex = new StringBuilder(Integer.toHexString(color.getRGB() & 0xffffff));
	    while( hex.length() < 6 ){
	    	hex.insert(0, '0'); // pad with leading zero's
	    }
	    return "#"+hex.toString();
	}

	public static String toContrast(int red, int green, int blue) {
		
		// Bright colours get black text: for 255,255,255 the weighted sum is 255, so y becomes 0
		// and "#000000" is returned.
		double y = 0.299 * red + 0.587 * green + 0.114 * blue;
		y = 1 - (y /255.0d);
		if(y<0.5) {
			return "#000000";
		}else {
			return "#ffffff";
		}
	}
	
	public ColorType getMainColor() {
		return mainColor;
	}
}
