// Stand-in for the IDE's tag insert handler helpers: the prefix a file's taglib directives give a namespace.
package com.intellij.codeInsight.completion;

import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class ExtendedTagInsertHandler {
  public static String suggestPrefix(XmlFile file, String namespace) {
    if (!(file instanceof JspFile)) return null;
    for (XmlTag taglib : ((JspFile)file).getDirectiveTagsInContext(JspDirectiveKind.TAGLIB)) {
      if (namespace.equals(taglib.getAttributeValue("uri"))) return taglib.getAttributeValue("prefix");
    }
    return null;
  }
}
