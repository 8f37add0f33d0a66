// Stand-in for the IDE's XML helpers.
package com.intellij.xml.util;

public class XmlUtil {
  public static boolean isValidTagNameChar(char c) {
    return Character.isLetter(c) || Character.isDigit(c) || c == ':' || c == '_' || c == '-' || c == '.';
  }
}
