// Stand-in for the IDE's one-time password string.
package com.intellij.credentialStore;

public final class OneTimeString {
  private final String value;
  public OneTimeString(String value) { this.value = value; }
  public char[] getChars() { return value.toCharArray(); }
  @Override public String toString() { return value; }
  @Override public boolean equals(Object o) { return o instanceof OneTimeString s && s.value.equals(value); }
  @Override public int hashCode() { return value.hashCode(); }
}
