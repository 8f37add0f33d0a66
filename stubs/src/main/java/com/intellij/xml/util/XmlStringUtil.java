// Stand-in for the IDE's XML/HTML string helpers.
package com.intellij.xml.util;

public class XmlStringUtil {
  public static String wrapInHtml(Object text) {
    return "<html>" + text + "</html>";
  }
}
