/*
 * Reads a JSP page's declared encoding with a single regular expression, either from raw bytes as
 * a name or from text as a Charset.
 */
package com.intellij.jsp.javaee.web.utils;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JspWebUtil {
  /**
   * The first match in text order wins, whichever alternative it is. Group 1 is a quoted
   * pageEncoding value, and group 2 is a charset value made of word characters, dots, colons and
   * hyphens. For example, contentType="text/html; charset=UTF-8" gives "UTF-8".
   */
  private static final Pattern ENCODING = Pattern.compile("pageEncoding\\s*=\\s*[\"']([^\"']+)|charset\\s*=\\s*([\\w.:-]+)");

  // The page charset as the JSP specification gives it: the pageEncoding, else the contentType's charset.
  public static String detectCharsetAsPerJspSpec(VirtualFile file, byte[] content, Language language) {
    // ISO-8859-1 decodes every byte to one character, so decoding never fails and ASCII
    // declarations stay readable.
    Matcher m = ENCODING.matcher(new String(content, StandardCharsets.ISO_8859_1));
    return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
  }

  public static Charset detectCharsetAsPerJspSpec(Project project, VirtualFile file, CharSequence content, Language language) {
    Matcher m = ENCODING.matcher(content);
    if (!m.find()) return null;
    String name = m.group(1) != null ? m.group(1) : m.group(2);
    // An unsupported name gives null instead of an exception, unlike the byte form, which returns
    // the name unchecked.
    return Charset.isSupported(name) ? Charset.forName(name) : null;
  }
}
