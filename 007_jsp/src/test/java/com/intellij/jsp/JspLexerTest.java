/*
 * Checks JSP lexing. The test finds the JSP syntax definition among the registered extensions and
 * checks that JSP and XML comments count as comment tokens. It then runs JspLexer2 over one line
 * of JSP and compares every token's type and text in order.
 */
package com.intellij.jsp;

import com.intellij.ide.plugins.PluginHost;
import com.intellij.jsp.lang.jsp.NewJspSyntaxDefinition;
import com.intellij.jsp.psi.JspSyntaxTokenType;
import com.intellij.jsp.psi.impl.parsing.JspLexer2;
import com.intellij.platform.syntax.LanguageSyntaxDefinition;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.psi.xml.XmlSyntaxTokenType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JspLexerTest {
  @Test
  void lexesJspTextIntoTokens() {
    // orElseThrow fails the test when no NewJspSyntaxDefinition is registered.
    LanguageSyntaxDefinition definition = PluginHost.get().<LanguageSyntaxDefinition>extensions("com.intellij.syntax.syntaxDefinition")
      .stream().filter(d -> d instanceof NewJspSyntaxDefinition).findFirst().orElseThrow();
    assertTrue(definition.getCommentTokens().contains(JspSyntaxTokenType.JSP_COMMENT));
    assertTrue(definition.getCommentTokens().contains(XmlSyntaxTokenType.XML_COMMENT_CHARACTERS));

    JspLexer2 lexer = new JspLexer2(Set.of("html"), false, false);
    // The input covers a directive, a JSP comment, EL in template text and in attribute values,
    // and a JSP expression inside an attribute. It also covers a scriptlet, an expression, a
    // declaration, a closing custom tag and backslash-escaped EL.
    lexer.start("<%@ page import=\"java.util.*\" %>\n<%-- note --%><b>${user.name}</b><c:out value='${a}' escapeXml=\"<%= x %>\"/>"
                + "<% int i = 0; %><%= i %><%! int n; %></c:if> \\${no}");
    List<String> tokens = new ArrayList<>();
    // The loop ends when getTokenType returns null at the end of input; each entry is "<type>
    // <text>".
    for (SyntaxElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) tokens.add(type + " " + lexer.getTokenText());

    // Directives, comments, scriptlets, expressions and declarations are each one token including
    // their delimiters. Plain <b> is template data, while c:out and the closing c:if are split
    // into XML tokens. EL in an attribute becomes EL_HOLDER between the delimiters. The escaped
    // \${no} stays template data with its backslash.
    assertEquals(List.of("JSP_DIRECTIVE <%@ page import=\"java.util.*\" %>", "XML_WHITE_SPACE \n", "JSP_COMMENT <%-- note --%>",
                         "JSP_TEMPLATE_DATA <b>", "EL_HOLDER ${user.name}", "JSP_TEMPLATE_DATA </b>",
                         "XML_START_TAG_START <", "XML_NAME c:out", "XML_WHITE_SPACE  ", "XML_NAME value", "XML_EQ =",
                         "XML_ATTRIBUTE_VALUE_START_DELIMITER '", "EL_HOLDER ${a}", "XML_ATTRIBUTE_VALUE_END_DELIMITER '",
                         "XML_WHITE_SPACE  ", "XML_NAME escapeXml", "XML_EQ =", "XML_ATTRIBUTE_VALUE_START_DELIMITER \"",
                         "JSP_EXPRESSION <%= x %>", "XML_ATTRIBUTE_VALUE_END_DELIMITER \"", "XML_EMPTY_ELEMENT_END />",
                         "JSP_SCRIPTLET <% int i = 0; %>", "JSP_EXPRESSION <%= i %>", "JSP_DECLARATION <%! int n; %>",
                         "XML_END_TAG_START </", "XML_NAME c:if", "XML_TAG_END >", "XML_WHITE_SPACE  ", "JSP_TEMPLATE_DATA \\${no}"),
                 tokens);
  }
}
