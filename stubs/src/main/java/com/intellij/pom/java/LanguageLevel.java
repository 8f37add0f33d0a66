// Stand-in for the IDE's Java language levels.
package com.intellij.pom.java;

public enum LanguageLevel {
  JDK_1_8, JDK_11, JDK_17, JDK_21;

  public static final LanguageLevel HIGHEST = JDK_21;
}
