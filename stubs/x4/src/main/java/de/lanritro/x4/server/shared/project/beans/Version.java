// Stand-in for the X4 server's shared library (de.lanritro.x4.*), which can't be had: only the members the parts call.
package de.lanritro.x4.server.shared.project.beans;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A version of numbers separated by dots, such as 7.1.0.
 */
public class Version implements Comparable<Version> {

	private static final Version CURRENT = new Version("7.0.0");

	private final int[] numbers;

	/**
	 * @throws IllegalArgumentException when the text is no dotted version of numbers
	 */
	public Version(String version) {
		if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
			throw new IllegalArgumentException("Not a version: " + version);
		}
		numbers = Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
	}

	/**
	 * @return the version of the server's projects
	 */
	public static Version getCurrentVersion() {
		return CURRENT;
	}

	public boolean isLessThan(Version other) {
		return compareTo(other) < 0;
	}

	public String toVersionString() {
		return Arrays.stream(numbers).mapToObj(String::valueOf).collect(Collectors.joining("."));
	}

	@Override
	public int compareTo(Version other) {
		for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
			int difference = Integer.compare(i < numbers.length ? numbers[i] : 0, i < other.numbers.length ? other.numbers[i] : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Version && compareTo((Version) other) == 0;
	}

	@Override
	public int hashCode() {
		return toVersionString().replaceAll("(\\.0)+$", "").hashCode();
	}

	@Override
	public String toString() {
		return toVersionString();
	}
}
