package com.intellij.jsp.javaee.web.el.impl;

import com.intellij.jsp.psi.impl.jspXml.JspCommentImpl;
import com.intellij.psi.PsiReference;

public final class JspElVariablesProvider {
  // References of an "@elvariable" comment; the stand-in host resolves no Java classes, so it makes none.
  public static PsiReference[] getReferencesFromComment(JspCommentImpl comment) {
    return PsiReference.EMPTY_ARRAY;
  }
}
