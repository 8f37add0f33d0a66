// Stand-in for the IDE's starter (new project wizard) language.
package com.intellij.ide.starters.shared;

public record StarterLanguage(String id, String title) {
}
