/*
 * Extends the JSPX syntax definition so JSP comment tokens count as comments, alongside the
 * inherited ones.
 */
package com.intellij.jsp.lang.jsp

import com.intellij.jsp.lang.jspx.JSPXSyntaxDefinition
import com.intellij.jsp.psi.JspSyntaxTokenType
import com.intellij.platform.syntax.SyntaxElementTypeSet

class NewJspSyntaxDefinition : JSPXSyntaxDefinition() {
  /**
   * Built once at construction from the superclass set, so every getter call returns this same
   * set.
   */
  private val commentSet = super.commentTokens.plus(JspSyntaxTokenType.JSP_COMMENT)

  override val commentTokens: SyntaxElementTypeSet
    get() = commentSet
}
