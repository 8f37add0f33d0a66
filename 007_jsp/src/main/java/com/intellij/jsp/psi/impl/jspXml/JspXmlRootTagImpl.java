/*
 * Stands as the root tag of a JSP file: its name is always jsp:root, and its file is the one given
 * at construction.
 */
package com.intellij.jsp.psi.impl.jspXml;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlNSDescriptor;

// The root tag that holds a JSP file's content.
public class JspXmlRootTagImpl implements XmlTag {
  public static final XmlNSDescriptor EMPTY_DESCRIPTOR = new XmlNSDescriptor() {};
  private final PsiFile myFile;

  public JspXmlRootTagImpl(PsiFile file) {
    myFile = file;
  }

  @Override
  public String getName() {
    return "jsp:root";
  }

  @Override
  public PsiFile getContainingFile() {
    return myFile;
  }
}
