// Stand-in for the IDE's kinds of JSP directives.
package com.intellij.psi.jsp;

public enum JspDirectiveKind {
  PAGE, INCLUDE, TAGLIB, TAG, ATTRIBUTE, VARIABLE
}
