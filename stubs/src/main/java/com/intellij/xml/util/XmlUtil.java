// Stand-in for the IDE's XML helpers.
package com.intellij.xml.util;

public class XmlUtil {
  public static boolean isValidTagNameChar(char c) {
    return Character.isLetter(c) || Character.isDigit(c) || c == ':' || c == '_' || c == '-' || c == '.';
  }

  public static final String[] JSTL_CORE_URIS = {"http://java.sun.com/jsp/jstl/core", "http://java.sun.com/jstl/core", "jakarta.tags.core"};

  public static final String[] JSTL_FUNCTIONS_URIS = {"http://java.sun.com/jsp/jstl/functions", "jakarta.tags.functions"};

  public static String findNamespaceByPrefix(String prefix, com.intellij.psi.xml.XmlTag contextTag) {
    return contextTag.getNamespaceByPrefix(prefix);
  }
}
