/*
 * Keeps a directive already split into its text, name and attribute map, so getName and
 * getAttributeValue read these fields without parsing again.
 */
package com.intellij.jsp.psi.impl.jspXml;

import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.tree.TreeElement;

import java.util.Map;

// A directive (<%@ name attr="value" ... %>) parsed from its text.
public class JspDirectiveImpl extends TreeElement implements JspDirective {
  private final String myText;
  private final String myName;
  private final Map<String, String> myAttributes;

  public JspDirectiveImpl(String text, String name, Map<String, String> attributes) {
    myText = text;
    myName = name;
    myAttributes = attributes;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getAttributeValue(String name) {
    // Gives null when the directive has no attribute stored under that exact key.
    return myAttributes.get(name);
  }

  @Override
  public String getText() {
    return myText;
  }
}
