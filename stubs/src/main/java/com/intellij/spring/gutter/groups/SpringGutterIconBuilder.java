// Stand-in for the Spring core's gutter icon builder settings.
package com.intellij.spring.gutter.groups;

import com.intellij.openapi.editor.markup.GutterIconRenderer;

public final class SpringGutterIconBuilder {
  public static final GutterIconRenderer.Alignment DEFAULT_GUTTER_ICON_ALIGNMENT = GutterIconRenderer.Alignment.LEFT;
}
