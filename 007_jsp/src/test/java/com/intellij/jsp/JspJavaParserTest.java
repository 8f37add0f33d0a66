package com.intellij.jsp;

import com.intellij.java.syntax.element.JavaSyntaxTokenType;
import com.intellij.jsp.psi.BaseJspSyntaxElementType;
import com.intellij.jsp.psi.JspSyntaxTokenType;
import com.intellij.jsp.psi.impl.parsing.JspLexer2;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.parser.HostSyntaxTreeBuilder;
import com.intellij.platform.syntax.parser.HostSyntaxTreeBuilder.Token;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.xml.XmlSyntaxTokenType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class JspJavaParserTest {
  private static final Pattern JAVA = Pattern.compile("(\\s+)|([A-Za-z_]\\w*)|(\\d+)|(;)|(.)");

  // The lexer's tokens, with the Java inside scriptlets, expressions and declarations split out as the IDE's JSP Java lexer does.
  private static List<Token> tokens(String text) {
    Map<SyntaxElementType, SyntaxElementType[]> split = Map.of(
      BaseJspSyntaxElementType.JSP_SCRIPTLET, new SyntaxElementType[]{JspSyntaxTokenType.JSP_SCRIPTLET_START, JspSyntaxTokenType.JSP_SCRIPTLET_END},
      BaseJspSyntaxElementType.JSP_EXPRESSION, new SyntaxElementType[]{JspSyntaxTokenType.JSP_EXPRESSION_START, JspSyntaxTokenType.JSP_EXPRESSION_END},
      BaseJspSyntaxElementType.JSP_DECLARATION, new SyntaxElementType[]{JspSyntaxTokenType.JSP_DECLARATION_START, JspSyntaxTokenType.JSP_DECLARATION_END});
    JspLexer2 lexer = new JspLexer2(Set.of("html"), false, false);
    lexer.start(text);
    List<Token> tokens = new ArrayList<>();
    for (SyntaxElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      String tokenText = lexer.getTokenText();
      SyntaxElementType[] startEnd = split.get(type);
      if (startEnd == null) {
        tokens.add(new Token(type, tokenText));
        continue;
      }
      int open = type == BaseJspSyntaxElementType.JSP_SCRIPTLET ? 2 : 3;
      tokens.add(new Token(startEnd[0], tokenText.substring(0, open)));
      Matcher m = JAVA.matcher(tokenText.substring(open, tokenText.length() - 2));
      while (m.find()) {
        SyntaxElementType java = m.group(1) != null ? XmlSyntaxTokenType.XML_WHITE_SPACE : m.group(2) != null ? JavaSyntaxTokenType.IDENTIFIER
                               : m.group(3) != null ? JavaSyntaxTokenType.INTEGER_LITERAL : m.group(4) != null ? JavaSyntaxTokenType.SEMICOLON
                               : JavaSyntaxTokenType.OPERATION;
        tokens.add(new Token(java, m.group()));
      }
      tokens.add(new Token(startEnd[1], "%>"));
    }
    return tokens;
  }

  @Test
  void buildsTheJavaStructureOfAJspPage() {
    HostSyntaxTreeBuilder builder = new HostSyntaxTreeBuilder(
      tokens("<%@ page import=\"java.util.*\" %>\n<c:if test=\"${ok}\"><% int i = 0; %></c:if>\n<%= i + 1 %><%! int n; %><%= %>"),
      XmlSyntaxTokenType.WHITESPACES);
    new JspJavaParser(LanguageLevel.HIGHEST).parse(builder);
    assertEquals("""
      JSP_IMPORT_LIST_WRAPPER
      JSP_CLASS
        HOLDER_METHOD
          JSP_CODE_BLOCK
            JSP_TEMPLATE_STATEMENT
              JSP_TEMPLATE_DATA_WRAPPER '<%@ page import="java.util.*" %>'
            JSP_WHILE_STATEMENT
              JSP_BLOCK_STATEMENT
                JSP_CODE_BLOCK
                  JSP_TEMPLATE_STATEMENT
                    JSP_TEMPLATE_DATA_WRAPPER '<c:if test="${ok}">'
                  JSP_TEMPLATE_STATEMENT
                    JSP_TEMPLATE_DATA_WRAPPER '<%'
                  STATEMENT
                    IDENTIFIER 'int'
                    IDENTIFIER 'i'
                    OPERATION '='
                    INTEGER_LITERAL '0'
                    SEMICOLON ';'
                  JSP_TEMPLATE_STATEMENT
                    JSP_TEMPLATE_DATA_WRAPPER '%>'
                  JSP_TEMPLATE_STATEMENT
                    JSP_TEMPLATE_DATA_WRAPPER '</c:if>'
            JSP_EXPRESSION_STATEMENT
              JSP_TEMPLATE_EXPRESSION
                JSP_EXPRESSION_START_WRAPPER '<%='
              JSP_METHOD_CALL
                JSP_EXPRESSION_LIST
                  EXPRESSION
                    IDENTIFIER 'i'
                    OPERATION '+'
                    INTEGER_LITERAL '1'
              JSP_TEMPLATE_EXPRESSION
                JSP_EXPRESSION_END_WRAPPER '%>'
            JSP_CLASS_LEVEL_DECLARATION_STATEMENT
              JSP_TEMPLATE_EXPRESSION
                JSP_DECLARATION_START_WRAPPER '<%!'
              MEMBER
                IDENTIFIER 'int'
                IDENTIFIER 'n'
                SEMICOLON ';'
              JSP_TEMPLATE_EXPRESSION
                JSP_DECLARATION_END_WRAPPER '%>'
            JSP_EXPRESSION_STATEMENT
              JSP_TEMPLATE_EXPRESSION
                JSP_EXPRESSION_START_WRAPPER '<%='
              JSP_METHOD_CALL
                JSP_EXPRESSION_LIST
                  ERROR_ELEMENT: expression.expected
              JSP_TEMPLATE_EXPRESSION
                JSP_EXPRESSION_END_WRAPPER '%>'
      """, builder.getTree(), "an empty <%= %> gets the parser's own error");
  }
}
