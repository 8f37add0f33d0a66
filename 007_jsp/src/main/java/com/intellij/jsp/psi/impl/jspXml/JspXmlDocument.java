package com.intellij.jsp.psi.impl.jspXml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

// The document of a JSP file: its root tag holds the page.
public class JspXmlDocument implements XmlDocument {
  private final XmlTag myRootTag;

  public JspXmlDocument(XmlTag rootTag) {
    myRootTag = rootTag;
  }

  @Override
  public XmlTag getRootTag() {
    return myRootTag;
  }

  @Override
  public PsiElement[] getChildren() {
    return new PsiElement[]{myRootTag};
  }
}
