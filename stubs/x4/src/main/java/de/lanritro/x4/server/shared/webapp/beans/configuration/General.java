// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.webapp.beans.configuration;

/**
 * The look and the links of a web app.
 */
public class General {
	private String displayName;
	private String logoUrl;
	private String logoColor;
	private String faviconUrl;
	private boolean showHeader;
	private boolean showFooter;
	private boolean enableOverlayBlurredBackground;
	private boolean enableCookieConsent;
	private String dprLink;
	private String imprintLink;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoColor() {
		return logoColor;
	}

	public void setLogoColor(String logoColor) {
		this.logoColor = logoColor;
	}

	public String getFaviconUrl() {
		return faviconUrl;
	}

	public void setFaviconUrl(String faviconUrl) {
		this.faviconUrl = faviconUrl;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isShowFooter() {
		return showFooter;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public boolean isEnableOverlayBlurredBackground() {
		return enableOverlayBlurredBackground;
	}

	public void setEnableOverlayBlurredBackground(boolean enableOverlayBlurredBackground) {
		this.enableOverlayBlurredBackground = enableOverlayBlurredBackground;
	}

	public boolean isEnableCookieConsent() {
		return enableCookieConsent;
	}

	public void setEnableCookieConsent(boolean enableCookieConsent) {
		this.enableCookieConsent = enableCookieConsent;
	}

	public String getDprLink() {
		return dprLink;
	}

	public void setDprLink(String dprLink) {
		this.dprLink = dprLink;
	}

	public String getImprintLink() {
		return imprintLink;
	}

	public void setImprintLink(String imprintLink) {
		this.imprintLink = imprintLink;
	}
}
