package com.intellij.jsp.impl;

import com.intellij.xml.XmlNSDescriptor;

// The descriptor of a tag library (.tld).
public abstract class TldDescriptor implements XmlNSDescriptor {
  public abstract String getUri();
}
