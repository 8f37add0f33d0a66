// Stand-in for the IDE's starter (new project wizard) settings.
package com.intellij.ide.starters.shared;

public final class StarterSettings {
  public static final StarterLanguage JAVA_STARTER_LANGUAGE = new StarterLanguage("java", "Java");
}
