/*
 * Defines the JSP language under the ID "JSP" as one shared instance reached through getInstance.
 */
package com.intellij.jsp.lang.jsp;

import com.intellij.lang.Language;

public final class NewJspLanguage extends Language {
  private static final NewJspLanguage INSTANCE = new NewJspLanguage();

  private NewJspLanguage() {
    super("JSP");
  }

  public static NewJspLanguage getInstance() {
    return INSTANCE;
  }
}
