// Stand-in for the IDE's JSP file PSI.
package com.intellij.psi.jsp;

public interface JspFile extends BaseJspFile {

  default com.intellij.psi.xml.XmlTag[] getDirectiveTagsInContext(JspDirectiveKind kind) {
    return com.intellij.psi.xml.XmlTag.EMPTY;
  }
}
