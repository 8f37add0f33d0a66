// Stand-in for the IDE's XML attribute value PSI.
package com.intellij.psi.xml;

public interface XmlAttributeValue extends XmlElement {
  default String getValue() {
    return getText();
  }
}
