// Stand-in for the IDE's diagram drag-and-drop provider.
package com.intellij.diagram.extras.providers;

public interface DiagramDnDProvider<T> {
}
