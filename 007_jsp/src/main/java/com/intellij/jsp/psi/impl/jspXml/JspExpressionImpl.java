/*
 * Holds an expression's text and its parent element, and finds the containing file through the
 * parent instead of storing it.
 */
package com.intellij.jsp.psi.impl.jspXml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.jspXml.JspExpression;

// A JSP expression (<%= ... %>).
public class JspExpressionImpl implements JspExpression {
  private final String myText;
  private final PsiElement myParent;

  public JspExpressionImpl(String text, PsiElement parent) {
    myText = text;
    myParent = parent;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiFile getContainingFile() {
    // With no parent there is no file, so this returns null instead of failing.
    return myParent == null ? null : myParent.getContainingFile();
  }
}
