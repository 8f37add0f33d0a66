// Stand-in for the IDE's platform UI context data keys.
package com.intellij.openapi.actionSystem;

import java.awt.Rectangle;

public class PlatformDataKeys extends PlatformCoreDataKeys {
  public static final DataKey<Rectangle> DOMINANT_HINT_AREA_RECTANGLE = DataKey.create("dominant.hint.rectangle");
}
