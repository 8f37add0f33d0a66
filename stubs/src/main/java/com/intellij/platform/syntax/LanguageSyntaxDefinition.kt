// Stand-in for the IDE's syntax definition of a language (extension point syntax.syntaxDefinition).
package com.intellij.platform.syntax

interface LanguageSyntaxDefinition {
  val commentTokens: SyntaxElementTypeSet
}
