/*
 * Declares the JSP token types as static constants: comment and template-data tokens, the header
 * and footer of a JSPX root tag, and paired start and end markers for three kinds of code block.
 * Each is created once when the class loads, so every user shares the same instance.
 */
package com.intellij.jsp.psi;

import com.intellij.platform.syntax.SyntaxElementType;

public final class JspSyntaxTokenType {
  public static final SyntaxElementType JSP_COMMENT = new SyntaxElementType("JSP_COMMENT");
  public static final SyntaxElementType JSP_TEMPLATE_DATA = new SyntaxElementType("JSP_TEMPLATE_DATA");
  public static final SyntaxElementType JSPX_ROOT_TAG_HEADER = new SyntaxElementType("JSPX_ROOT_TAG_HEADER");
  public static final SyntaxElementType JSPX_ROOT_TAG_FOOTER = new SyntaxElementType("JSPX_ROOT_TAG_FOOTER");
  public static final SyntaxElementType JSP_SCRIPTLET_START = new SyntaxElementType("JSP_SCRIPTLET_START");
  public static final SyntaxElementType JSP_SCRIPTLET_END = new SyntaxElementType("JSP_SCRIPTLET_END");
  public static final SyntaxElementType JSP_DECLARATION_START = new SyntaxElementType("JSP_DECLARATION_START");
  public static final SyntaxElementType JSP_DECLARATION_END = new SyntaxElementType("JSP_DECLARATION_END");
  public static final SyntaxElementType JSP_EXPRESSION_START = new SyntaxElementType("JSP_EXPRESSION_START");
  public static final SyntaxElementType JSP_EXPRESSION_END = new SyntaxElementType("JSP_EXPRESSION_END");
}
