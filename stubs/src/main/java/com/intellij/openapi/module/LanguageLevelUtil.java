// Stand-in for the IDE's module language level helpers.
package com.intellij.openapi.module;

import com.intellij.pom.java.LanguageLevel;

public final class LanguageLevelUtil {
  public static LanguageLevel getEffectiveLanguageLevel(Module module) {
    // Always HIGHEST, whatever the module's settings.
    return LanguageLevel.HIGHEST;
  }
}
