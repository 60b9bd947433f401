/*
 * Holds a response's raw bytes, a parsed Apache ContentType that always has a charset, and the
 * X-Modified stamp.
 */
package de.lanritro.x4frontend.server.service;

import java.nio.charset.StandardCharsets;

import org.apache.http.entity.ContentType;

/**
 * The X4 server's answer to a request: its body, its content type and the version stamp of a repository file.
 */
public class ServiceResponse {

	private final byte[] content;
	private final ContentType contentType;
	private final long modified;

	public ServiceResponse(byte[] content, String contentType, long modified) {
		this.content = content;
		// A missing type counts as application/octet-stream.
		ContentType type = ContentType.parse(contentType == null ? "application/octet-stream" : contentType);
		// text/xml becomes text/xml with charset UTF-8, while text/xml with charset ISO-8859-1
		// keeps its charset.
		this.contentType = type.getCharset() == null ? type.withCharset(StandardCharsets.UTF_8) : type;
		this.modified = modified;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * @return the content type, with UTF-8 as its charset when the server named none
	 */
	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * @return the version stamp of the repository file read or written, or 0
	 */
	public long getModified() {
		return modified;
	}
}
