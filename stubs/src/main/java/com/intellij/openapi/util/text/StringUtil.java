// Stand-in for the IDE's string utilities.
package com.intellij.openapi.util.text;

import java.util.Collection;

public final class StringUtil {
  private StringUtil() {
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static boolean startsWithConcatenation(String string, String... prefixes) {
    int offset = 0;
    for (String prefix : prefixes) {
      if (!string.startsWith(prefix, offset)) return false;
      offset += prefix.length();
    }
    return true;
  }

  public static String escapeXmlEntities(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  public static boolean endsWithChar(CharSequence s, char suffix) {
    return s != null && s.length() != 0 && s.charAt(s.length() - 1) == suffix;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().equalsIgnoreCase(s2.toString());
  }

  public static String shortenTextWithEllipsis(String text, int maxLength, int suffixLength, boolean useEllipsisSymbol) {
    if (text.length() <= maxLength) return text;
    String ellipsis = useEllipsisSymbol ? "\u2026" : "...";
    int prefixLength = maxLength - ellipsis.length() - suffixLength;
    return text.substring(0, Math.max(prefixLength, 0)) + ellipsis + text.substring(text.length() - suffixLength);
  }

  public static String toLowerCase(String s) {
    return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
  }

  public static String toUpperCase(String s) {
    return s == null ? null : s.toUpperCase(java.util.Locale.ROOT);
  }
}
