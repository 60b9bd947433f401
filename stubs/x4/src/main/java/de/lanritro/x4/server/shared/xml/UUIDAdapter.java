// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.xml;

import java.util.UUID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a UUID as its text form.
 */
public class UUIDAdapter extends XmlAdapter<String, UUID> {

	@Override
	public UUID unmarshal(String value) {
		return UUID.fromString(value);
	}

	@Override
	public String marshal(UUID value) {
		return value.toString();
	}
}
