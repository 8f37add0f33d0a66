// Stand-in for the IDE's editor colour scheme.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
}
