/*
 * Defines the syntax for JSPX, treating the XML comment token types as its comments.
 */
package com.intellij.jsp.lang.jspx

import com.intellij.platform.syntax.LanguageSyntaxDefinition
import com.intellij.platform.syntax.SyntaxElementTypeSet
import com.intellij.psi.xml.XmlSyntaxTokenType

open class JSPXSyntaxDefinition : LanguageSyntaxDefinition {
  override val commentTokens: SyntaxElementTypeSet
    get() = XmlSyntaxTokenType.COMMENTS
}
