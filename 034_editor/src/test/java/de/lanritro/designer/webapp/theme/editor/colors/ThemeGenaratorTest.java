/*
 * Checks the colour schemes that MainThemeGenarator and ChartsThemeGenarator build from one
 * ColorType holding a normal and a contrast colour.
 */
package de.lanritro.designer.webapp.theme.editor.colors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.webapp.theming.ChartScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;

class ThemeGenaratorTest {

	@Test
	void shadesAreBlendedTowardWhiteAndBlackFromTheMainColour() {
		ColorScheme scheme = new MainThemeGenarator(new ColorType("#008080", "#ffffff")).toColorScheme();

		// #e6f2f2 lies 90% of the way from #008080 to white: 0 + 0.9 × 255 ≈ 230 (e6), 128 + 0.9 ×
		// 127 ≈ 242 (f2).
		assertEquals("#e6f2f2", scheme.getColor50().getNormal());
		// Light shades get black as their contrast colour, dark ones white.
		assertEquals("#000000", scheme.getColor50().getContrast());
		assertEquals("#008080", scheme.getColor500().getNormal());
		// Half way to black: 0x80 / 2 = 0x40 for green and blue.
		assertEquals("#004040", scheme.getColor900().getNormal());
		assertEquals("#ffffff", scheme.getColor900().getContrast());
		// A700 repeats the normal colour of 700.
		assertEquals(scheme.getColor700().getNormal(), scheme.getColorA700().getNormal());
		// A null main colour is refused with IllegalArgumentException, by the constructor or by
		// toColorScheme.
		assertThrows(IllegalArgumentException.class, () -> new MainThemeGenarator(null).toColorScheme());
	}

	@Test
	void chartColoursStartAtTheirFirstColour() {
		ChartScheme scheme = new ChartsThemeGenarator(new ColorType("#d85656", "#ffffff")).toColorScheme();

		assertEquals("#d85656", scheme.getColor01().getNormal());
		// All twelve chart colours differ from one another.
		assertEquals(12, java.util.stream.Stream.of(scheme.getColor01(), scheme.getColor02(), scheme.getColor03(), scheme.getColor04(),
				scheme.getColor05(), scheme.getColor06(), scheme.getColor07(), scheme.getColor08(), scheme.getColor09(), scheme.getColor10(),
				scheme.getColor11(), scheme.getColor12()).map(ColorType::getNormal).distinct().count());
	}
}
