package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.GenericAttributeValue;

// The root of a web.xml model.
public interface WebApp {
  GenericAttributeValue<WebAppVersion> getVersion();
}
