/*
 * Groups the ServiceLoader-discovered XslElement implementations by XSLT version: 1.0 gets only
 * those reporting 1.0, and 2.0 gets all of them.
 */
package de.lanritro.designer.esb.xsl.model.xslt;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public enum XslVersion {

	ONE_POINT_ZERO, TWO_POINT_ZERO;

	List<XslElement> elements;

	static {
		// Runs after both constants exist, so elements is set before any caller reads it.
		for (XslVersion version : values()) {
			version.postConstruct();
		}
	}

	public static XslVersion getXSLVersion(String version) {
		// Any value other than exactly "2.0", including null, selects 1.0.
		return "2.0".equals(version) ? TWO_POINT_ZERO : ONE_POINT_ZERO;
	}

	private void postConstruct() {
		if (this.equals(ONE_POINT_ZERO)) {
			this.elements = Collections
					.unmodifiableList(XslElement.getAllElements().stream()
							.filter(e -> ((XslElement) e).getXslVersion().equals(XslVersion.ONE_POINT_ZERO))
							.collect(Collectors.toList()));
		} else
			this.elements = XslElement.getAllElements();
	}

	public List<XslElement> getListOfElementsForVersion() {
		return elements;
	}
}
