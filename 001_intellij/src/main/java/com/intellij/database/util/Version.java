/*
 * Holds a three-part version that never changes, built from numbers or parsed from text, and
 * ordered part by part, so each isOrGreater check is a comparison with a version padded with
 * zeros.
 */
package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/** A server version: major.minor[.patch]. */
public final class Version implements Comparable<Version> {
  public static final Version ZERO = new Version(0, 0, 0);

  private final int major;
  private final int minor;
  private final int patch;

  private Version(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
  }

  public static @NotNull Version of(int major, int minor, int patch) {
    return new Version(major, minor, patch);
  }

  public static @NotNull Version of(int major, int minor) {
    return new Version(major, minor, 0);
  }

  /** A version written as major[.minor[.patch]]; parts that are not numbers count as 0. */
  public static @NotNull Version of(@NotNull String text) {
    String[] parts = text.trim().split("\\.");
    int[] v = new int[3];
    for (int i = 0; i < Math.min(3, parts.length); i++) {
      // Each part keeps only its leading digits: "3-beta" gives 3, while "beta" or a number too
      // large for an int leaves the part at 0.
      try { v[i] = Integer.parseInt(parts[i].replaceAll("\\D.*", "")); } catch (NumberFormatException ignored) { }
    }
    return new Version(v[0], v[1], v[2]);
  }

  public static @NotNull Version of(int major) {
    return new Version(major, 0, 0);
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public boolean isOrGreater(int major) {
    return compareTo(of(major)) >= 0;
  }

  public boolean isOrGreater(int major, int minor) {
    return compareTo(of(major, minor)) >= 0;
  }

  public boolean isOrGreater(int major, int minor, int patch) {
    return compareTo(of(major, minor, patch)) >= 0;
  }

  @Override
  public int compareTo(@NotNull Version o) {
    // Major decides first, then minor, then patch, so 2.0 is above 1.9.9 and isOrGreater(5, 7)
    // holds for 5.7.1.
    return major != o.major ? Integer.compare(major, o.major) : minor != o.minor ? Integer.compare(minor, o.minor) : Integer.compare(patch, o.patch);
  }

  @Override
  public boolean equals(Object o) {
    // Equal exactly when all three parts match, which agrees with hashCode.
    return o instanceof Version && compareTo((Version)o) == 0;
  }

  @Override
  public int hashCode() {
    return (major * 31 + minor) * 31 + patch;
  }

  @Override
  public String toString() {
    // A zero patch is left out, so 5.7.0 prints as 5.7.
    return patch == 0 ? major + "." + minor : major + "." + minor + "." + patch;
  }
}
