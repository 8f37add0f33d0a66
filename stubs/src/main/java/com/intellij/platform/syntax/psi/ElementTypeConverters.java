// Stand-in for the IDE's element type converters by language: Java's maps the stand-in Java lexer's tokens onto the
// stand-in Java parser's (braces are operations to it).
package com.intellij.platform.syntax.psi;

import com.intellij.java.syntax.element.JavaSyntaxTokenType;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.element.SyntaxTokenTypes;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import static java.util.Map.entry;

public final class ElementTypeConverters {
  private static final Map<IElementType, SyntaxElementType> JAVA = Map.ofEntries(
    entry(JavaTokenType.WHITE_SPACE, SyntaxTokenTypes.WHITE_SPACE), entry(JavaTokenType.BAD_CHARACTER, SyntaxTokenTypes.BAD_CHARACTER),
    entry(JavaTokenType.IDENTIFIER, JavaSyntaxTokenType.IDENTIFIER), entry(JavaTokenType.INTEGER_LITERAL, JavaSyntaxTokenType.INTEGER_LITERAL),
    entry(JavaTokenType.STRING_LITERAL, JavaSyntaxTokenType.STRING_LITERAL), entry(JavaTokenType.SEMICOLON, JavaSyntaxTokenType.SEMICOLON),
    entry(JavaTokenType.OPERATION, JavaSyntaxTokenType.OPERATION), entry(JavaTokenType.LBRACE, JavaSyntaxTokenType.OPERATION),
    entry(JavaTokenType.RBRACE, JavaSyntaxTokenType.OPERATION), entry(JavaTokenType.END_OF_LINE_COMMENT, JavaSyntaxTokenType.END_OF_LINE_COMMENT),
    entry(JavaTokenType.C_STYLE_COMMENT, JavaSyntaxTokenType.C_STYLE_COMMENT));

  public static ElementTypeConverter getConverter(Language language) {
    Map<IElementType, SyntaxElementType> types = language == JavaLanguage.INSTANCE ? JAVA : Map.of();
    return types::get;
  }
}
