// Stand-in for the IDE's text value of an XML tag.
package com.intellij.psi.xml;

public interface XmlTagValue {
  String getText();

  default String getTrimmedText() {
    return getText().trim();
  }
}
