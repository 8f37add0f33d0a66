package com.intellij.jsp.util;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;

import java.util.Locale;

public final class JspUtil {
  // The template language of a page by its content type ("text/xml;charset=UTF-8" is XML).
  public static Language getLanguageByContentType(String contentType) {
    String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
    if (mimeType.equals("text/xml") || mimeType.equals("application/xml") || mimeType.endsWith("+xml")) return XMLLanguage.INSTANCE;
    if (mimeType.equals("text/html") || mimeType.isEmpty()) return HTMLLanguage.INSTANCE;
    return null;
  }
}
