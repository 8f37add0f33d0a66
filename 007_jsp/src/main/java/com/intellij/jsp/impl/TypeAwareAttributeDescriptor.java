package com.intellij.jsp.impl;

import com.intellij.xml.XmlAttributeDescriptor;

// An attribute descriptor that knows the Java type of its attribute (from a TLD).
public interface TypeAwareAttributeDescriptor extends XmlAttributeDescriptor {
  String getType();
}
