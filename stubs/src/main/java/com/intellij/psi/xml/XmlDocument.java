// Stand-in for the IDE's XML document PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlDocument extends PsiElement {
  XmlTag getRootTag();

  /**
   * Always null here, unlike the IDE's documents.
   */
  default Object getMetaData() {
    return null;
  }
}
