// Stand-in for the IDE's diagram icon that follows the diagram's zoom: here the icon itself.
package com.intellij.diagram.components;

import javax.swing.Icon;

public final class ScalableIconWrapper {
  public static Icon wrap(Icon icon) {
    return icon;
  }
}
