// Stand-in for the IDE's XML file PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile, XmlElement {
  /**
   * Always null here, unlike the IDE's XML files.
   */
  default XmlDocument getDocument() {
    return null;
  }

  default XmlTag getRootTag() {
    XmlDocument document = getDocument();
    return document == null ? null : document.getRootTag();
  }
}
