/*
 * Shared syntax element types for JSP directives, declarations, expressions and scriptlets;
 * JspJavaFileImpl keys its delimiter table on the last three.
 */
package com.intellij.jsp.psi;

import com.intellij.platform.syntax.SyntaxElementType;

public final class BaseJspSyntaxElementType {
  public static final SyntaxElementType JSP_DIRECTIVE = new SyntaxElementType("JSP_DIRECTIVE");
  public static final SyntaxElementType JSP_DECLARATION = new SyntaxElementType("JSP_DECLARATION");
  public static final SyntaxElementType JSP_EXPRESSION = new SyntaxElementType("JSP_EXPRESSION");
  public static final SyntaxElementType JSP_SCRIPTLET = new SyntaxElementType("JSP_SCRIPTLET");
}
