// Stand-in for the IDE's string utilities.
package com.intellij.openapi.util.text;


public final class StringUtil {
  private StringUtil() {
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

  public static boolean endsWithIgnoreCase(String s, String suffix) {
    return s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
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

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static String notNullize(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static java.util.List<String> split(String s, String separator) {
    return split(s, separator, true, true);
  }

  /** The parts of [s] between [separator]s, the separators kept at the ends of the parts unless [excludeSeparator]. */
  public static java.util.List<String> split(String s, String separator, boolean excludeSeparator, boolean excludeEmpty) {
    java.util.List<String> result = new java.util.ArrayList<>();
    int from = 0;
    while (from <= s.length()) {
      int at = s.indexOf(separator, from);
      int end = at < 0 ? s.length() : at;
      String part = s.substring(from, at >= 0 && !excludeSeparator ? end + separator.length() : end);
      if (!excludeEmpty || !part.isEmpty()) result.add(part);
      if (at < 0) break;
      from = at + separator.length();
    }
    return result;
  }

  public static String join(int[] values, String separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) sb.append(i > 0 ? separator : "").append(values[i]);
    return sb.toString();
  }

  public static <T> String join(T[] items, java.util.function.Function<? super T, String> f, String separator) {
    return java.util.Arrays.stream(items).map(f).collect(java.util.stream.Collectors.joining(separator));
  }

  public static String capitalize(String s) {
    return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /**
   * Always lowers the first char, unlike IntelliJ, which leaves names starting with two capitals,
   * such as URL, as they are.
   */
  public static String decapitalize(String s) {
    return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  public static String substringBefore(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  public static String convertLineSeparators(String text) {
    return convertLineSeparators(text, "\n");
  }

  public static String convertLineSeparators(String text, String newSeparator) {
    return text.replace("\r\n", "\n").replace('\r', '\n').replace("\n", newSeparator);
  }

  public static boolean equals(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().contentEquals(s2);
  }

  public static boolean isNotEmpty(String s) {
    return s != null && !s.isEmpty();
  }

  /**
   * Regular suffix rules only; IntelliJ's version also handles irregular nouns.
   */
  public static String pluralize(String word) {
    if (word.endsWith("y") && word.length() > 1 && "aeiou".indexOf(word.charAt(word.length() - 2)) < 0) return word.substring(0, word.length() - 1) + "ies";
    if (word.endsWith("s") || word.endsWith("x") || word.endsWith("ch") || word.endsWith("sh")) return word + "es";
    return word + "s";
  }

  public static boolean containsIgnoreCase(String where, String what) {
    return where.toLowerCase(java.util.Locale.ROOT).contains(what.toLowerCase(java.util.Locale.ROOT));
  }

  public static boolean startsWithIgnoreCase(String s, String prefix) {
    return s.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static int countNewLines(CharSequence text) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') count++;
    return count;
  }

  public static String join(Iterable<?> items, String separator) {
    StringBuilder sb = new StringBuilder();
    for (Object item : items) {
      if (sb.length() > 0) sb.append(separator);
      sb.append(item);
    }
    return sb.toString();
  }

  public static String nullize(String s) {
    return s == null || s.isEmpty() ? null : s;
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }
}
