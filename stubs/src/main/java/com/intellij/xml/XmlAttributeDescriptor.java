// Stand-in for the IDE's descriptor of an XML attribute.
package com.intellij.xml;

public interface XmlAttributeDescriptor {
  String getName();
}
