// Stand-in for the IDE's DOM utilities.
package com.intellij.util.xml;

public final class DomUtil {
  public static boolean hasXml(GenericValue<?> value) {
    return value != null && value.getStringValue() != null;
  }
}
