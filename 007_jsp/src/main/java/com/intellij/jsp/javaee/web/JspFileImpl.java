package com.intellij.jsp.javaee.web;

import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.psi.jsp.JspFile;

// The JSP view of a JSP file: the same file of the same view provider as its Java view.
public class JspFileImpl extends JspJavaFileImpl implements JspFile {
  public JspFileImpl(JspxFileViewProvider viewProvider) {
    super(viewProvider);
  }
}
