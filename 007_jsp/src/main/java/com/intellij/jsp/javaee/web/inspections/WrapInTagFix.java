/*
 * Turns a SafeTagInfo into a quick fix that takes its name, namespace and replacement from that
 * info. AbstractWrapFix.getNewText finds the page's prefix for the namespace and passes it, with
 * the holder's text, to buildNewText.
 */
package com.intellij.jsp.javaee.web.inspections;

import com.intellij.jsp.JavaeeJspBaseBundle;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.javaee.web.inspections.unescapedEl.SafeTagInfo;
import com.intellij.psi.PsiElement;

// Wraps an EL expression holder into a safe tag's attribute.
public class WrapInTagFix extends AbstractWrapFix {
  private final SafeTagInfo myInfo;

  public WrapInTagFix(SafeTagInfo info) {
    myInfo = info;
  }

  @Override
  public String getName() {
    return JavaeeJspBundle.message("intention.name.wrap.in.tag", myInfo.tagName);
  }

  @Override
  public String getFamilyName() {
    return JavaeeJspBaseBundle.message("jsp.inspections.group.name");
  }

  @Override
  protected String getNamespace() {
    return myInfo.namespace;
  }

  @Override
  protected PsiElement getElementToReplace(PsiElement holder) {
    // The whole holder is replaced, not a part of it.
    return holder;
  }

  @Override
  protected StringBuilder buildNewText(String prefix, String text) {
    // For example, prefix "c", tag "out", attribute "value" and text "${x}" give <c:out
    // value="${x}"/>.
    return new StringBuilder().append('<').append(prefix).append(':').append(myInfo.tagName).append(' ')
      .append(myInfo.attributeName).append("=\"").append(text).append("\"/>");
  }
}
