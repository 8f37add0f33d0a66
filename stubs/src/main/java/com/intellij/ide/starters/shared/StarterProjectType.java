// Stand-in for the IDE's starter (new project wizard) build system type.
package com.intellij.ide.starters.shared;

public record StarterProjectType(String id, String title) {
}
