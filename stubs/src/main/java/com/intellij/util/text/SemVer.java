// Stand-in for the IDE's semantic version.
package com.intellij.util.text;

public final class SemVer implements Comparable<SemVer> {
  private final String myRawVersion;
  private final int myMajor, myMinor, myPatch;

  public SemVer(String rawVersion, int major, int minor, int patch) {
    myRawVersion = rawVersion;
    myMajor = major;
    myMinor = minor;
    myPatch = patch;
  }

  /**
   * Text after the patch number is dropped from compareTo, equals and toString, while the IDE's
   * SemVer keeps a pre-release part.
   */
  public static SemVer parseFromText(String text) {
    if (text == null) return null;
    String[] parts = text.split("[.-]");
    if (parts.length < 3) return null;
    try {
      return new SemVer(text, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  public int getMajor() { return myMajor; }

  public int getMinor() { return myMinor; }

  public int getPatch() { return myPatch; }

  public String getRawVersion() { return myRawVersion; }

  public boolean isGreaterOrEqualThan(SemVer version) {
    return compareTo(version) >= 0;
  }

  @Override
  public int compareTo(SemVer o) {
    int c = Integer.compare(myMajor, o.myMajor);
    if (c == 0) c = Integer.compare(myMinor, o.myMinor);
    return c != 0 ? c : Integer.compare(myPatch, o.myPatch);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SemVer && compareTo((SemVer)o) == 0;
  }

  @Override
  public int hashCode() {
    return (myMajor * 31 + myMinor) * 31 + myPatch;
  }

  @Override
  public String toString() {
    return myMajor + "." + myMinor + "." + myPatch;
  }
}
