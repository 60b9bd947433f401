// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

import java.util.ArrayList;
import java.util.List;

/**
 * A font and its fallbacks, the first one being the default.
 */
public class FontBundle {
	private List<Font> fonts = new ArrayList<>();

	public List<Font> getFonts() {
		return fonts;
	}

	public void setFonts(List<Font> fonts) {
		this.fonts = fonts;
	}
}
