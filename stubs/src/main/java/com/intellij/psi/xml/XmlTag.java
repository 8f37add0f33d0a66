// Stand-in for the IDE's XML tag PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public interface XmlTag extends XmlElement {
  XmlTag[] EMPTY = new XmlTag[0];

  String getName();

  default String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  default String getNamespacePrefix() {
    String name = getName();
    int i = name.indexOf(':');
    return i < 0 ? "" : name.substring(0, i);
  }

  /**
   * Empty here, unlike the IDE, which resolves the tag's prefix to its namespace.
   */
  default String getNamespace() {
    return "";
  }

  default XmlTag[] getSubTags() {
    return EMPTY;
  }

  /**
   * Null even when getAttribute finds the attribute, unlike the IDE, which returns its value.
   */
  default String getAttributeValue(String name) {
    return null;
  }

  default XmlTagValue getValue() {
    return () -> "";
  }

  default XmlTag[] findSubTags(String name) {
    List<XmlTag> result = new ArrayList<>();
    for (XmlTag tag : getSubTags()) {
      if (name.equals(tag.getName())) result.add(tag);
    }
    return result.toArray(EMPTY);
  }

  default XmlTag findFirstSubTag(String name) {
    XmlTag[] tags = findSubTags(name);
    return tags.length == 0 ? null : tags[0];
  }

  default XmlAttribute[] getAttributes() {
    return new XmlAttribute[0];
  }

  default XmlAttribute getAttribute(String name) {
    for (XmlAttribute attribute : getAttributes()) {
      if (name.equals(attribute.getName())) return attribute;
    }
    return null;
  }

  default String getNamespaceByPrefix(String prefix) {
    for (PsiElement e = this; e instanceof XmlTag; e = e.getParent()) {
      XmlAttribute declaration = ((XmlTag)e).getAttribute(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix);
      if (declaration != null) return declaration.getValue();
    }
    return "";
  }
}
