// Stand-in for the IDE's XML attribute PSI.
package com.intellij.psi.xml;

import com.intellij.xml.XmlAttributeDescriptor;

public interface XmlAttribute extends XmlElement {
  String getName();

  default String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  @Override
  XmlTag getParent();

  /**
   * Null unless overridden; the IDE's attribute returns its value element.
   */
  default XmlAttributeValue getValueElement() {
    return null;
  }

  default String getValue() {
    XmlAttributeValue value = getValueElement();
    return value == null ? null : value.getValue();
  }

  default XmlAttributeDescriptor getDescriptor() {
    return null;
  }
}
