/*
 * Declares the composite element types that a JSP parse tree is built from, as static constants.
 * They cover the generated class, its holder method and code blocks, wrappers around imports,
 * template data and the start and end markers of declarations and expressions, and statement and
 * expression kinds for template text, declarations, calls and loops. Each is created once, at
 * class load, from its debug name.
 */
package com.intellij.jsp.util;

import com.intellij.platform.syntax.SyntaxElementType;

public final class JspSyntaxElementType {
  public static final SyntaxElementType JSP_CLASS = new SyntaxElementType("JSP_CLASS");
  public static final SyntaxElementType HOLDER_METHOD = new SyntaxElementType("HOLDER_METHOD");
  public static final SyntaxElementType JSP_CODE_BLOCK = new SyntaxElementType("JSP_CODE_BLOCK");
  public static final SyntaxElementType JSP_IMPORT_LIST_WRAPPER = new SyntaxElementType("JSP_IMPORT_LIST_WRAPPER");
  public static final SyntaxElementType JSP_TEMPLATE_STATEMENT = new SyntaxElementType("JSP_TEMPLATE_STATEMENT");
  public static final SyntaxElementType JSP_TEMPLATE_DATA_WRAPPER = new SyntaxElementType("JSP_TEMPLATE_DATA_WRAPPER");
  public static final SyntaxElementType JSP_TEMPLATE_EXPRESSION = new SyntaxElementType("JSP_TEMPLATE_EXPRESSION");
  public static final SyntaxElementType JSP_CLASS_LEVEL_DECLARATION_STATEMENT = new SyntaxElementType("JSP_CLASS_LEVEL_DECLARATION_STATEMENT");
  /**
   * Declaration and expression wrappers come in start and end pairs, like the declaration and
   * expression start and end tokens in JspSyntaxTokenType.
   */
  public static final SyntaxElementType JSP_DECLARATION_START_WRAPPER = new SyntaxElementType("JSP_DECLARATION_START_WRAPPER");
  public static final SyntaxElementType JSP_DECLARATION_END_WRAPPER = new SyntaxElementType("JSP_DECLARATION_END_WRAPPER");
  public static final SyntaxElementType JSP_EXPRESSION_STATEMENT = new SyntaxElementType("JSP_EXPRESSION_STATEMENT");
  public static final SyntaxElementType JSP_EXPRESSION_START_WRAPPER = new SyntaxElementType("JSP_EXPRESSION_START_WRAPPER");
  public static final SyntaxElementType JSP_EXPRESSION_END_WRAPPER = new SyntaxElementType("JSP_EXPRESSION_END_WRAPPER");
  public static final SyntaxElementType JSP_EXPRESSION_LIST = new SyntaxElementType("JSP_EXPRESSION_LIST");
  public static final SyntaxElementType JSP_METHOD_CALL = new SyntaxElementType("JSP_METHOD_CALL");
  public static final SyntaxElementType JSP_WHILE_STATEMENT = new SyntaxElementType("JSP_WHILE_STATEMENT");
  public static final SyntaxElementType JSP_BLOCK_STATEMENT = new SyntaxElementType("JSP_BLOCK_STATEMENT");
}
