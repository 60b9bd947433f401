package de.lanritro.designer.esb.xsl.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A helper to get absolute and relative paths and URLs.
 * 
 * 
 */
public class PathHelper {

	/**
	 * Resolves relativePath against the folder of relativeTo after turning backslashes into
	 * slashes. With "../" in the path, each ".." drops one folder of the base and every "../" is
	 * removed from the path.
	 */
	private static String getAbsolutePath(String relativePath, String relativeTo) {

		String path = "";
		String relPathCopy = relativePath.replaceAll("\\\\", "/");
		String relToCopy = relativeTo.replaceAll("\\\\", "/");
		if (relPathCopy.contains("../")) {
			String[] relPathTokens = relPathCopy.split("/");
			String[] relToTokens = relToCopy.split("/");
			path = relToTokens[0] + "/";
			int size = 0;
			for (String element : relPathTokens) {
				if (element.equals("..")) {
					size++;
				}
			}
			// The extra 2 skip the scheme token and the file name. For example, base
			// "file:/a/b/c/x.xsl" splits into 5 tokens. With "../y.xsl", size is 1, so the loop
			// keeps "a" and "b" and the result is "file:/a/b/y.xsl".
			for (int i = 0; i < relToTokens.length - (size + 2); i++) {
				path += relToTokens[i + 1] + "/";
			}
			path += relPathCopy.replace("../", "");
			return path;
		} else {
			// Keeps the base up to and including its last slash, so "y.xsl" against
			// "file:/a/b/x.xsl" gives "file:/a/b/y.xsl".
			path = relToCopy.substring(0, relToCopy.lastIndexOf("/") + 1)
					+ relPathCopy;
			return path;
		}
	}

	/**
	 * Gets an absolute URL from the given {@link String} representing a
	 * relative path and an absolute {@link URL} representing the base path.
	 * 
	 * @param relativePath
	 *            the relative path
	 * @param relativeTo
	 *            the base path as absolute {@link URL}
	 * @return the absolute {@link URL}
	 */
	public static URL getAbsoluteURL(String relativePath, URL relativeTo) {
		
		String path = PathHelper.getAbsolutePath(relativePath, relativeTo.toExternalForm());
		URL url = null;
		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
			// A path that is not a valid URL yields null rather than an exception.
			return null;
		}
		return url;
	}

	/**
	 * Calculates the relative path between the given {@link    URL} and the
	 * reference {@link URL}.
	 * 
	 * @param url
	 *            the {@link URL} that is to expressed relative
	 * @param relativeTo
	 *            the reference {@link URL}
	 * @return a relative path from the reference to the {@link URL}
	 */
	public static String getRelativePath(URL url, URL relativeTo) {

		String path = url.toExternalForm();
		String relativeToString = relativeTo.toExternalForm();

		String relativePath = "";
		String[] pathTokens = path.split("/");
		String[] relativeToTokens = relativeToString.split("/");
		// Compares slash-separated tokens up to the first difference. For url "file:/a/b/y.xsl"
		// against "file:/a/c/x.xsl", they differ at index 2. That gives one "../", then "b/y.xsl",
		// so the result is "../b/y.xsl".
		for (int i = 0; i < relativeToTokens.length; i++) {
			if (!pathTokens[i].equals(relativeToTokens[i])) {
				for (int j = 1; j < relativeToTokens.length - i; j++) {
					relativePath += "../";
				}
				for (int j = 0; j < pathTokens.length - i; j++) {
					relativePath += pathTokens[i + j] + "/";
				}
				return relativePath.substring(0, relativePath.length() - 1);
			}
		}
		if (relativePath.isEmpty()) {
			// Every reference token matched, so the rest of url after the reference text is
			// returned.
			return path.substring(relativeToString.length(), path.length());
		} else {
			return relativePath;
		}
	}

	/**
	 * Transforms a {@link String} representing a path into the corresponding
	 * {@link URL}.
	 * 
	 * @param path
	 *            a path
	 * @return the corresponding {@link URL} or null if the path is malfromed
	 */
	public static URL asURL(String path) {

		try {
			// File.toURI makes the path absolute, so relative paths resolve against the working
			// directory.
			return new File(path).toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
