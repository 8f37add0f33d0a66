// Stand-in for the IDE's key of a text colour and style.
package com.intellij.openapi.editor.colors;

public interface TextAttributesKey {
}
