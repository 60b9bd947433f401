// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.debug;

/**
 * A document the server produced, such as the result of a transformation.
 */
public class Document {

	private final byte[] content;
	private final String name;
	private final String contentType;

	public Document(byte[] content, String name, String contentType) {
		this.content = content;
		this.name = name;
		this.contentType = contentType;
	}

	public byte[] getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}
}
