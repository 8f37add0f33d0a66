/*
 * A state-machine lexer for JSP text. In template text it recognizes whitespace runs, JSP
 * comments, directives, declarations, expressions, scriptlets and EL holders, plus start and end
 * tags whose name has a colon-separated prefix; inside those tags it walks the tag name,
 * attributes and quoted values. Tokens are computed lazily: advance only clears myTokenType, and
 * each getter calls locateToken, which scans from the previous token end according to myState. The
 * matches helper scans one delimited construct, and its brace counter carries over between calls
 * until start resets it.
 */
package com.intellij.jsp.psi.impl.parsing;

import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.util.lexer.LexerBase;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.xml.util.XmlUtil;

import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import static com.intellij.javaee.el.ELSyntaxElementType.EL_HOLDER;
import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_DECLARATION;
import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_DIRECTIVE;
import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_EXPRESSION;
import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_SCRIPTLET;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_COMMENT;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_TEMPLATE_DATA;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_EMPTY_ELEMENT_END;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_END_TAG_START;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_EQ;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_NAME;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_REAL_WHITE_SPACE;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_START_TAG_START;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_TAG_END;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_TAG_NAME;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_WHITE_SPACE;

/*
 * jsp specific lexer
 */
public class JspLexer2 extends LexerBase {
  private CharSequence myBuffer;
  private char[] myBufferArray;
  private int myBufferEnd;
  /**
   * State in which the next token will be scanned; locateToken updates it as each token is
   * produced.
   */
  private int myState;
  /**
   * State in which the current token began, copied from myState at the start of each scan and
   * reported by getState.
   */
  private int myLexerState;
  private SyntaxElementType myTokenType;
  /**
   * Bounds of the current token; the next scan always starts at myTokenEnd.
   */
  private int myTokenStart;
  private int myTokenEnd;
  /**
   * Prefixes that lookupPrefix compares against; when this array is empty, lookupPrefix accepts
   * any '<' that has at least one character after it.
   */
  private final String[] myKnownPrefixes;
  // true if used in IDEA's syntax highlighting (no tokens are treated as whitespaces)
  private final boolean myHighlightingMode;
  // true if XML_REAL_WHITE_SPACE should be returned for template whitespace, otherwise XML_WHITE_SPACE is returned
  private final boolean mySpecialWhitespacesInTemplates;

  /**
   * State codes stored in myState and myLexerState and accepted back as initialState by start.
   */
  public static final int TEMPLATE = 0;
  public static final int ACTION_START = 1;
  public static final int ATT_LIST = 2;
  public static final int ATTR = 3;
  public static final int ATT_VALUE_SQ = 4;
  public static final int ATT_VALUE_DQ = 5;
  public static final int ACTION_END = 6;

  /**
   * When matches is asked to, it ends a construct just before this opener, so a scriptlet start
   * inside another construct begins a new token.
   */
  @NonNls private static final String SCRIPTLET_START = "<%";

  // true if EL expressions are not recognized
  private boolean myElIgnored;

  public JspLexer2(Set<String> knownPrefixes, boolean highlightingMode, boolean specialWhitespacesInTemplates) {
    mySpecialWhitespacesInTemplates = specialWhitespacesInTemplates;
    myHighlightingMode = highlightingMode;
    myKnownPrefixes = ArrayUtilRt.toStringArray(knownPrefixes);
  }

  /**
   * Both state fields take initialState, and the token end is set to startOffset so the first scan
   * begins there. When the buffer has no backing array, myBufferArray is null and every read falls
   * back to charAt.
   */
  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferArray = CharArrayUtil.fromSequenceWithoutCopying(buffer);

    myTokenType = null;
    myTokenStart = startOffset;
    myTokenEnd = startOffset;
    myBufferEnd = endOffset;
    myState = initialState;
    myLexerState = initialState;
    myCurlyBracketCount = 0;
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public SyntaxElementType getTokenType() {
    locateToken();
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    locateToken();
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    locateToken();
    return myTokenEnd;
  }

  /**
   * Does not call locateToken, so it reports the state of the last located token, which may be out
   * of date after advance.
   */
  public int getState() {
    return myLexerState;
  }

  /**
   * Positions the lexer on a known token; a non-null token stops locateToken from rescanning until
   * advance, and the next scan starts at end in the given state. The brace counter is left
   * unchanged.
   */
  public void restore(final int start, final int end, final int state, SyntaxElementType token) {
    myTokenStart = start;
    myTokenEnd = end;
    myState = state;
    myLexerState = state;
    myTokenType = token;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  /**
   * The next getter performs the actual scan from the current token end.
   */
  @Override
  public void advance() {
    myTokenType = null;
  }

  /*
   * states:
   *   TEMPLATE,
   *   ACTION_START,  xml name
   *   ATT_LIST,      attribute, html element end,
   *   ATTR,          =
   *   ATT_VALUE_SQ   ', ", =
   *   ATT_VALUE_DQ   ', ", =
   *   ACTION_END     jsp element
   *
   */
  private void locateToken() {
    // A non-null type means the current token is already located, so repeated getter calls do not
    // rescan.
    if (myTokenType != null) return;
    myLexerState = myState;
    myTokenStart = myTokenEnd;

    int cur = myTokenStart;
    final int end = myBufferEnd;
    final CharSequence buf = myBuffer;
    final char[] bufArray = myBufferArray;

    // At the buffer end the type stays null with start equal to end, which signals end of input.
    if (cur >= end) return;

    if (myState == TEMPLATE) {
      for (; cur < end; cur++) {
        final char curChar = (bufArray != null ? bufArray[cur] : buf.charAt(cur));

        // Outside highlighting mode, runs of space, tab and newline become separate whitespace
        // tokens; carriage return is not in this set. For "ab  x" the scan yields "ab" as template
        // data, then a two-character whitespace token.
        if (!myHighlightingMode && (curChar == ' ' || curChar == '\t' || curChar == '\n')) {
          if (cur > myTokenStart) {
            myTokenEnd = cur;
            myTokenType = JSP_TEMPLATE_DATA;
            return;
          }
          for (; cur < end; cur++) {
            char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
            if (c != ' ' && c != '\t' && c != '\n') {
              break;
            }
          }
          myTokenEnd = cur;
          myTokenType = mySpecialWhitespacesInTemplates ? XML_REAL_WHITE_SPACE : XML_WHITE_SPACE;
          return;
        }
        else if (curChar == '<') {
          // Order matters: "<%" is a prefix of every other opener, so it is tried last. When an
          // opener appears after some text, matches returns only the preceding text as template
          // data, and the next scan finds the opener at the token start.
          if (matches(buf, bufArray, cur, end, "<%--", "--%>", JSP_COMMENT, JSP_TEMPLATE_DATA, false, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%@", "%>", JSP_DIRECTIVE, JSP_TEMPLATE_DATA, true, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%!", "%>", JSP_DECLARATION, JSP_TEMPLATE_DATA, true, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%=", "%>", JSP_EXPRESSION, JSP_TEMPLATE_DATA, true, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%", "%>", JSP_SCRIPTLET, JSP_TEMPLATE_DATA, true, false, false, false)) return;
          // A '<' followed by an accepted prefixed name opens an action; the token covers only the
          // '<'.
          if (lookupPrefix(buf, bufArray, cur + 1, end)) {
            // Leaves the loop so that the text before the '<' is emitted first; the tag is found
            // again on the next scan.
            if (cur > myTokenStart) break; // emit the preceding template data first
            myState = ACTION_START;
            myTokenType = XML_START_TAG_START;
            myTokenEnd = cur + 1;
            return;
          }
          // "</" followed by an accepted prefixed name opens an end tag; the token covers both
          // characters.
          if (cur + 1 < end
              && (bufArray != null ? bufArray[cur + 1] : buf.charAt(cur + 1)) == '/'
              && lookupPrefix(buf, bufArray, cur + 2, end)) {
            if (cur > myTokenStart) break;
            myState = ACTION_END;
            myTokenType = XML_END_TAG_START;
            myTokenEnd = cur + 2;
            return;
          }
        }
        else if (!myElIgnored && curChar == '$' && (cur == myTokenStart || (bufArray != null ? bufArray[cur - 1] : buf.charAt(cur - 1)) != '\\')) {
          if (matches(buf, bufArray, cur, end, "${", "}", EL_HOLDER, JSP_TEMPLATE_DATA, true, true, false, false)) return;
        }
        else if (!myElIgnored && curChar == '#' && (cur == myTokenStart || (bufArray != null ? bufArray[cur - 1] : buf.charAt(cur - 1)) != '\\') && matches(buf, bufArray, cur, end, "#{", "}", EL_HOLDER,
                                                                                                                                                         JSP_TEMPLATE_DATA, true, true, false, false)) {
          return;
        }
      }
      // Reached when the loop ends at the buffer end or at a break; the template text runs up to
      // cur.
      myTokenType = JSP_TEMPLATE_DATA;
      myTokenEnd = cur;
      return;
    }
    else if (myState == ACTION_START) {
      // In highlighting mode the name is reported as a tag name; after it come attributes.
      if (matchXmlName(buf, bufArray, cur, end, myHighlightingMode ? XML_TAG_NAME : XML_NAME)) {
        myState = ATT_LIST;
        return;
      }
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c == '>') {
        myTokenType = XML_TAG_END;
        myTokenEnd = cur + 1;
        myState = TEMPLATE;
        return;
      }
      if (c == '/' && cur + 1 < end && (bufArray != null ? bufArray[cur + 1] : buf.charAt(cur + 1)) == '>') {
        myTokenType = XML_EMPTY_ELEMENT_END;
        myTokenEnd = cur + 2;
        myState = TEMPLATE;
        return;
      }
      // Any other character drops back to template text and is rescanned at the same offset.
      // Template scanning always produces a token when input remains, so this recursion ends.
      myState = TEMPLATE;
      locateToken();
      return;
    }
    else if (myState == ATT_LIST) {
      // An attribute name moves to ATTR. Whitespace keeps the ATT_LIST state, and anything else is
      // handed to ACTION_START, which handles '>' and "/>".
      if (matchXmlName(buf, bufArray, cur, end, XML_NAME)) {
        myState = ATTR;
        return;
      }
      if (matchSpaces(buf, bufArray, cur, end)) return;
      myState = ACTION_START;
      locateToken();
      return;

    }
    else if (myState == ATTR) {
      // The state stays ATTR after '=' so that whitespace and the opening quote can follow; for a
      // = "x" the tokens are name, space, '=', space, then the quote, which switches to
      // ATT_VALUE_DQ.
      if ((bufArray != null ? bufArray[cur] : buf.charAt(cur)) == '=') {
        myTokenType = XML_EQ;
        myTokenEnd = cur + 1;
        return;
      }
      if (matchSpaces(buf, bufArray, cur, end)) return;
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c == '\'') {
        myTokenType = XML_ATTRIBUTE_VALUE_START_DELIMITER;
        myTokenEnd = cur + 1;
        myState = ATT_VALUE_SQ;
        return;
      }
      if (c == '"') {
        myTokenType = XML_ATTRIBUTE_VALUE_START_DELIMITER;
        myTokenEnd = cur + 1;
        myState = ATT_VALUE_DQ;
        return;
      }
      // An unquoted value or other character returns to the attribute list and is rescanned there.
      myState = ATT_LIST;
      locateToken();
      return;
    }
    else if (myState == ATT_VALUE_SQ || myState == ATT_VALUE_DQ) {
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      // Only the quote kind that opened the value closes it; the other kind is ordinary value
      // text.
      if (c == '\'' && myState == ATT_VALUE_SQ || c == '\"' && myState == ATT_VALUE_DQ) {
        myTokenType = XML_ATTRIBUTE_VALUE_END_DELIMITER;
        myTokenEnd = cur + 1;
        myState = ATT_LIST;
        return;
      }
      // A backslash skips the next character, so an escaped quote or '$' neither ends the value
      // nor starts EL.
      boolean esc = false;
      for (; cur < end; cur++) {
        c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
        if (esc) {
          esc = false;
          continue;
        }
        if (c == '\\') {
          esc = true;
          continue;
        }
        if (c == '\'' && myState == ATT_VALUE_SQ || c == '"' && myState == ATT_VALUE_DQ) {
          break;
        }
        // The stop flags end an unterminated EL holder at the value's own closing quote instead of
        // letting it run to the buffer end.
        if (!myElIgnored && c == '$' && matches(buf, bufArray, cur, end, "${", "}", EL_HOLDER, XML_ATTRIBUTE_VALUE_TOKEN, true, true, myState == ATT_VALUE_SQ, myState == ATT_VALUE_DQ)) {
          return;
        }
        if (!myElIgnored && c == '#' && matches(buf, bufArray, cur, end, "#{", "}", EL_HOLDER, XML_ATTRIBUTE_VALUE_TOKEN, true, true, myState == ATT_VALUE_SQ, myState == ATT_VALUE_DQ)) {
          return;
        }
        if (c == '<' && matches(buf, bufArray, cur, end, "<%=", "%>", JSP_EXPRESSION, XML_ATTRIBUTE_VALUE_TOKEN, true, false, false, false)) {
          return;
        }
      }
      // The value text runs up to the closing quote or the buffer end.
      myTokenType = XML_ATTRIBUTE_VALUE_TOKEN;
      myTokenEnd = cur;
    }
    else if (myState == ACTION_END) {
      // The state stays ACTION_END after the name, so whitespace and the closer can follow.
      if (matchXmlName(buf, bufArray, cur, end, myHighlightingMode ? XML_TAG_NAME : XML_NAME)) {
        return;
      }
      if (matchSpaces(buf, bufArray, cur, end)) return;
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      // "/>" and ">" both end the tag as XML_TAG_END; any other character returns to template
      // scanning.
      if (c == '/' && cur + 1 < end && (bufArray != null ? bufArray[cur + 1] : buf.charAt(cur + 1)) == '>') {
        myTokenType = XML_TAG_END;
        myTokenEnd = cur + 2;
        myState = TEMPLATE;
        return;
      }
      if (c == '>') {
        myTokenType = XML_TAG_END;
        myTokenEnd = cur + 1;
        myState = TEMPLATE;
        return;
      }
      myState = TEMPLATE;
      locateToken();
    }
  }

  /**
   * Only space, newline and tab count. On no match it returns false and leaves the token fields
   * untouched.
   */
  private boolean matchSpaces(CharSequence buf, char[] charBuf, int start, int end) {
    int cur;
    for (cur = start; cur < end; cur++) {
      char c = charBuf != null ? charBuf[cur] : buf.charAt(cur);
      if (c != ' ' && c != '\n' && c != '\t') break;
    }
    if (cur > start) {
      myTokenType = XML_WHITE_SPACE;
      myTokenEnd = cur;
      return true;
    }
    return false;
  }

  /**
   * Name characters are Java identifier parts (including digits and '$') plus ':', '.' and '-'. An
   * empty match returns false without setting a token.
   */
  private boolean matchXmlName(CharSequence buf, char[] bufArray, int start, int end, SyntaxElementType token) {
    int cur;
    for (cur = start; cur < end; cur++) {
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (!Character.isJavaIdentifierPart(c) && c != ':' && c != '.' && c != '-') break;
    }
    if (cur > start) {
      myTokenType = token;
      myTokenEnd = cur;
      return true;
    }
    return false;
  }

  /**
   * Looks at most 20 characters ahead for a ':'; every character before it, and the one after it,
   * must pass isValidTagNameChar. The tag is accepted only when the text before the colon is not
   * one of the stored prefixes. For stored prefixes {"jsp","c"}, "<c:out" is rejected, while
   * "<jsp:include" and "<x:y" are accepted. With no colon within that window, it returns false.
   */
  private boolean lookupPrefix(CharSequence buf, char[] bufArray, int start, int end) {
    for (int i = start; i < Math.min(start + 20, end); i++) {
      if (myKnownPrefixes.length == 0) return true;
      final char c = bufArray != null ? bufArray[i] : buf.charAt(i);
      if (c == ':') {
        return i + 1 < end &&
               XmlUtil.isValidTagNameChar(bufArray != null ? bufArray[i + 1] : buf.charAt(i + 1)) &&
               !isXmlPrefix(buf, bufArray, start, i);
      }
      if (!XmlUtil.isValidTagNameChar(c)) return false;
    }
    return false;
  }

  /**
   * Requires an exact, full-length match of the region against a stored prefix; null entries and
   * "jsp" never match.
   */
  private boolean isXmlPrefix(CharSequence buf, char[] bufArray, int start, int end) {
    for (String prefix : myKnownPrefixes) {
      if (prefix == null || "jsp".equals(prefix)) continue;
      int prefixStop = start + prefix.length();
      if (prefixStop != end) continue;
      int i = start;
      for (; i < prefixStop; i++) {
        final char c = bufArray != null ? bufArray[i] : buf.charAt(i);
        if (c != prefix.charAt(i - start)) break;
      }
      if (i == prefixStop) {
        return true;
      }
    }
    return false;
  }

  /**
   * Depth of '{' opened inside a construct ending in '}'. For "${a{b}c}" the inner '}' only lowers
   * the count, so the token ends at the last '}'.
   */
  private int myCurlyBracketCount;

  /**
   * Returns false only when the prefix is absent. Otherwise it returns true, either after emitting
   * the text before start as surroundingToken or after producing the construct. A construct with
   * no closing suffix runs to the buffer end as a single token.
   */
  private boolean matches(CharSequence buf, char[] bufArray, int start, int end,
                          String prefix, String suffix, SyntaxElementType token, final SyntaxElementType surroundingToken,
                          boolean doStopAtScriptletPrefix, boolean escapeInQuotes, boolean doStopAtUnescapedSQ, boolean doStopAtUnescapedDQ) {
    final int prefixStop = start + prefix.length();
    if (prefixStop > end) return false;

    int cur;
    for (cur = start; cur < prefixStop; cur++) {
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c != prefix.charAt(cur - start)) return false;
    }

    // Text before the opener is emitted first; the construct itself is scanned on the next call.
    if (start > myTokenStart) {
      myTokenType = surroundingToken;
      myTokenEnd = start;
      return true;
    }

    // Quote state is tracked with backslash escapes. With escapeInQuotes, braces and the suffix
    // are ignored inside quotes, so "${'}'}" ends at the second '}'.
    boolean sq = false, dq = false;
    boolean esc = false;
    char firstCharInSuffix = suffix.charAt(0);
    for (; cur < end; cur++) {
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (esc) esc = false;
      else {
        if (c == '\\') esc = true;
        else if (c == '\'') {
          if (doStopAtUnescapedSQ) {
            myTokenType = token;
            myTokenEnd = cur;
            return true;
          }
          sq = !sq;
        }
        else if (c == '"') {
          if (doStopAtUnescapedDQ) {
            myTokenType = token;
            myTokenEnd = cur;
            return true;
          }
          dq = !dq;
        }
      }
      // This check does not consult the escape flag; the token ends just before "<%", and scanning
      // resumes in template state.
      if (doStopAtScriptletPrefix &&
          c == '<' &&
          (bufArray != null && CharArrayUtil.regionMatches(bufArray, cur, end, SCRIPTLET_START) ||
           bufArray == null && CharArrayUtil.regionMatches(buf, cur, end, SCRIPTLET_START))) {
        myTokenType = token;
        myTokenEnd = cur;
        myState = TEMPLATE;
        return true;
      }
      if (escapeInQuotes && (sq || dq)) continue;

      // Braces are counted only for constructs whose suffix starts with '}'.
      if (c == '{' && firstCharInSuffix == '}') {
        myCurlyBracketCount++;
      }
      else if (c == '}' && myCurlyBracketCount > 0) {
        myCurlyBracketCount--;

      }
      else if (c == firstCharInSuffix && (bufArray != null && CharArrayUtil.regionMatches(bufArray, cur, end, suffix) ||
                                          bufArray == null && CharArrayUtil.regionMatches(buf, cur, end, suffix))) {
        myTokenType = token;
        myTokenEnd = cur + suffix.length();
        return true;
      }
    }

    myTokenType = token;
    myTokenEnd = cur;
    return true;
  }

  /**
   * Returns the state for the next token, unlike getState, which returns the state in which the
   * current token began; like getState, it does not call locateToken.
   */
  public int getAfterState() {
    return myState;
  }

  /**
   * When set, '$' and '#' never start EL holders in template text or attribute values; start does
   * not reset this flag.
   */
  public void setElIgnored(boolean elIgnored) {
    myElIgnored = elIgnored;
  }
}
