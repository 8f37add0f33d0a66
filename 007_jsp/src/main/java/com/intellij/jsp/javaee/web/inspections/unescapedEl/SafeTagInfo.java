/*
 * Names a namespace, tag and attribute where EL output is escaped. matchAttribute tests an
 * attribute against these names, and equality leaves out the mutable fix flag.
 */
package com.intellij.jsp.javaee.web.inspections.unescapedEl;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.Objects;

// A tag attribute that escapes EL by itself; an empty tag or attribute name stands for any.
public class SafeTagInfo {
  public final String namespace;
  public final String tagName;
  public final String attributeName;
  /**
   * Not part of equals or hashCode, so two infos that differ only in this flag are equal.
   */
  public boolean fix;

  public SafeTagInfo(String namespace, String tagName, String attributeName) {
    this(namespace, tagName, attributeName, false);
  }

  public SafeTagInfo(String namespace, String tagName, String attributeName, boolean fix) {
    this.namespace = namespace;
    this.tagName = tagName;
    this.attributeName = attributeName;
    this.fix = fix;
  }

  public boolean matchAttribute(XmlAttribute attribute) {
    XmlTag tag = attribute.getParent();
    // The namespace must match exactly, and an attribute with no parent tag never matches. For
    // example, ("ns", "", "value") matches a value attribute on every tag of ns.
    return tag != null && namespace.equals(tag.getNamespace())
           && (tagName.isEmpty() || tagName.equals(tag.getLocalName()))
           && (attributeName.isEmpty() || attributeName.equals(attribute.getLocalName()));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SafeTagInfo info && namespace.equals(info.namespace) && tagName.equals(info.tagName) && attributeName.equals(info.attributeName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(namespace, tagName, attributeName);
  }
}
