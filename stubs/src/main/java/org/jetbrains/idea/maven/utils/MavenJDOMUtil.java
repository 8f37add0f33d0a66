// Stand-in for the IDE's Maven helpers over JDOM: the text of a child found by a dotted path ("archive.manifest").
package org.jetbrains.idea.maven.utils;

import org.jdom.Element;

public final class MavenJDOMUtil {
  public static Element findChildByPath(Element element, String path) {
    for (String name : path.split("\\.")) {
      if (element == null) return null;
      element = element.getChild(name);
    }
    return element;
  }

  public static String findChildValueByPath(Element element, String path, String defaultValue) {
    Element child = findChildByPath(element, path);
    return child == null ? defaultValue : child.getTextTrim();
  }

  public static String findChildValueByPath(Element element, String path) {
    return findChildValueByPath(element, path, null);
  }
}
