// Stand-in for the IDE's sets of Java syntax element types.
package com.intellij.java.syntax.element

import com.intellij.platform.syntax.SyntaxElementTypeSet
import com.intellij.platform.syntax.syntaxElementTypeSetOf

object SyntaxElementTypes {
  /**
   * Unlike the IDE's set, this one has no doc comment type.
   */
  val JAVA_COMMENT_BIT_SET: SyntaxElementTypeSet =
    syntaxElementTypeSetOf(JavaSyntaxTokenType.END_OF_LINE_COMMENT, JavaSyntaxTokenType.C_STYLE_COMMENT)
}
