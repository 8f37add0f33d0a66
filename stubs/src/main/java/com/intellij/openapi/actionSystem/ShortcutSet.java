// Stand-in for the IDE's set of keyboard shortcuts of an action.
package com.intellij.openapi.actionSystem;

public interface ShortcutSet {
}
