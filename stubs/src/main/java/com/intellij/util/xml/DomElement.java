// Stand-in for the IDE's DOM element: a typed view of an XML tag.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlTag;

public interface DomElement {
  /**
   * Null unless overridden, unlike the IDE, where each element gives its tag.
   */
  default XmlTag getXmlTag() {
    return null;
  }
}
