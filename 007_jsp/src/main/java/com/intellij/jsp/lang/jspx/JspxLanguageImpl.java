/*
 * Defines the JSPX language under the ID "JSPX" as one shared instance.
 */
package com.intellij.jsp.lang.jspx;

import com.intellij.lang.Language;

public final class JspxLanguageImpl extends Language {
  public static final JspxLanguageImpl INSTANCE = new JspxLanguageImpl();

  private JspxLanguageImpl() {
    super("JSPX");
  }
}
