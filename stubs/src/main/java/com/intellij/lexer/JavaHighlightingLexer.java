// Stand-in for the IDE's Java highlighting lexer: Java text as the few token kinds of JavaTokenType (whitespace,
// comments, words, numbers, string and character literals, semicolons, braces, other operators one by one).
package com.intellij.lexer;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.tree.IElementType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.intellij.psi.JavaTokenType.*;

public class JavaHighlightingLexer extends Lexer {
  private static final Pattern TOKEN = Pattern.compile("(\\s+)|(//[^\\n]*)|(/\\*(?s:.*?)(?:\\*/|$))|(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)"
                                                       + "|(\\d[\\w.]*)|(\"(?:[^\"\\\\\\n]|\\\\.)*\"?|'(?:[^'\\\\\\n]|\\\\.)*'?)|(;)|(\\{)|(\\})|([-+*/%=<>!&|^~?:.,()\\[\\]@])");
  /**
   * Keywords come out as IDENTIFIER, every number as INTEGER_LITERAL and character literals as
   * STRING_LITERAL, where the IDE's lexer gives each its own type.
   */
  private static final IElementType[] TYPES = {WHITE_SPACE, END_OF_LINE_COMMENT, C_STYLE_COMMENT, IDENTIFIER, INTEGER_LITERAL,
                                                STRING_LITERAL, SEMICOLON, LBRACE, RBRACE, OPERATION};
  private final LanguageLevel myLanguageLevel;
  private Matcher myMatcher;
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  public JavaHighlightingLexer(LanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }

  public LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myMatcher = TOKEN.matcher(buffer);
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    myTokenType = null;
    if (myTokenStart >= myEnd) return;
    if (!myMatcher.region(myTokenStart, myEnd).lookingAt()) {
      myTokenType = BAD_CHARACTER;
      myTokenEnd++;
      return;
    }
    int group = 1;
    while (myMatcher.group(group) == null) group++;
    myTokenType = TYPES[group - 1];
    myTokenEnd = myMatcher.end();
  }
}
