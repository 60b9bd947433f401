// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.theming;

/**
 * One font: where it comes from and its name, path or URL.
 */
public class Font {
	private SourceType sourceType;
	private String value;

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
