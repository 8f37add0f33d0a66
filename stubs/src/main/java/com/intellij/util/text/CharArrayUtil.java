// Stand-in for the IDE's char array helpers.
package com.intellij.util.text;

import java.io.CharArrayReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.CharBuffer;

public final class CharArrayUtil {
  public static char[] fromSequenceWithoutCopying(CharSequence seq) {
    if (seq instanceof CharBuffer buffer && buffer.hasArray() && buffer.arrayOffset() == 0) return buffer.array();
    return null;
  }

  public static boolean regionMatches(char[] buffer, int start, int end, CharSequence s) {
    int len = s.length();
    if (start + len > end) return false;
    for (int i = 0; i < len; i++) {
      if (buffer[start + i] != s.charAt(i)) return false;
    }
    return true;
  }

  public static boolean regionMatches(CharSequence buffer, int start, int end, CharSequence s) {
    int len = s.length();
    if (start + len > end) return false;
    for (int i = 0; i < len; i++) {
      if (buffer.charAt(start + i) != s.charAt(i)) return false;
    }
    return true;
  }

  public static Reader readerFromCharSequence(CharSequence text) {
    char[] chars = fromSequenceWithoutCopying(text);
    return chars == null ? new StringReader(text.toString()) : new CharArrayReader(chars, 0, text.length());
  }
}
