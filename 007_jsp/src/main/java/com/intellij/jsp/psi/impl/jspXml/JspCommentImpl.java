/*
 * Holds a JSP comment's text as given at construction, and getText returns it unchanged.
 */
package com.intellij.jsp.psi.impl.jspXml;

import com.intellij.psi.PsiElement;

// A JSP comment (<%-- ... --%>).
public class JspCommentImpl implements PsiElement {
  private final String myText;

  public JspCommentImpl(String text) {
    myText = text;
  }

  @Override
  public String getText() {
    return myText;
  }
}
