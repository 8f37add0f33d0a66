// Stand-in for the IDE's descriptor of an XML namespace.
package com.intellij.xml;

public interface XmlNSDescriptor {
  default Object[] getDependencies() {
    return new Object[0];
  }
}
