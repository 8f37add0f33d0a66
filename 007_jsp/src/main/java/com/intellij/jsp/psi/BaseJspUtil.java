/*
 * Maps directive names or tags to JspDirectiveKind values and finds the JSP file that contains a
 * PSI element.
 */
package com.intellij.jsp.psi;

import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;

import java.util.Locale;

public final class BaseJspUtil {
  // The kind of a directive by its name: "page", "jsp:directive.page" and "directive.page" are all PAGE.
  public static JspDirectiveKind getDirectiveKindByName(String name) {
    if (name == null) return null;
    String kind = name.startsWith("jsp:") ? name.substring(4) : name;
    // "directive." is stripped after "jsp:", so "jsp:directive.include" becomes "include" and
    // gives INCLUDE.
    if (kind.startsWith("directive.")) kind = kind.substring("directive.".length());
    try {
      // An unknown name, or one left empty like "jsp:", gives null instead of an exception.
      // Locale.ROOT keeps the upper-casing the same in every locale.
      return kind.isEmpty() ? null : JspDirectiveKind.valueOf(kind.toUpperCase(Locale.ROOT));
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  public static JspDirectiveKind getDirectiveKindByTag(XmlTag tag) {
    return getDirectiveKindByName(tag.getName());
  }

  public static com.intellij.psi.jsp.BaseJspFile getJspFile(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    // Gives null when the element's file is not a JSP file.
    return file instanceof com.intellij.psi.jsp.BaseJspFile ? (com.intellij.psi.jsp.BaseJspFile)file : null;
  }
}
