/*
 * Builds the Java view of JSP pages through JavaInJspProvider.createJavaFile and checks the
 * printed element tree. Template text and directives become template statements, and scriptlet
 * code becomes Java statements. Expressions become a method call with an expression list, and
 * declarations become class-level members. The second test checks that a braced block inside a
 * scriptlet ends cleanly before the closing delimiter.
 */
package com.intellij.jsp;

import com.intellij.jsp.javaee.web.JspJavaFileImpl;
import com.intellij.jsp.lang.jsp.JavaInJspProvider;
import com.intellij.jsp.lang.jsp.JspFileViewProviderImpl;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.vfs.impl.HostVirtualFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class JspJavaParserTest {
  @Test
  void buildsTheJavaViewOfAJspPage(@TempDir Path dir) throws Exception {
    // The page holds an import directive, a c:if tag around a scriptlet, an expression using i,
    // and a declaration. It also holds the scriptlet "n++" with no semicolon and an empty
    // expression.
    Path page = Files.writeString(dir.resolve("page.jsp"),
      "<%@ page import=\"java.util.*\" %>\n<c:if test=\"${ok}\"><% int i = 0; out.println(i); %></c:if>\n<%= i + 1 %><%! int n; %><% n++ %><%= %>");
    // HostVirtualFile wraps the written file so the view provider reads the page from disk.
    JspFileViewProviderImpl viewProvider = new JspFileViewProviderImpl(PsiManager.getInstance(new HostProject("jsp", dir.toString())), new HostVirtualFile(page));
    JspJavaFileImpl javaFile = (JspJavaFileImpl)JavaInJspProvider.getInstance().createJavaFile(viewProvider);
    // Everything after the import wrapper sits under JSP_CLASS, HOLDER_METHOD and a code block.
    // The c:if tag body becomes a JSP_WHILE_STATEMENT with a nested code block, its start and end
    // tags becoming template statements inside it. Each <% and %> delimiter is its own template
    // statement around the Java statements. Expressions and declarations keep their delimiters as
    // wrapper leaves around the call or member.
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
                  STATEMENT
                    IDENTIFIER 'out'
                    OPERATION '.'
                    IDENTIFIER 'println'
                    OPERATION '('
                    IDENTIFIER 'i'
                    OPERATION ')'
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
            JSP_TEMPLATE_STATEMENT
              JSP_TEMPLATE_DATA_WRAPPER '<%'
            STATEMENT
              IDENTIFIER 'n'
              OPERATION '+'
              OPERATION '+'
              ERROR_ELEMENT: expected.semicolon
            JSP_TEMPLATE_STATEMENT
              JSP_TEMPLATE_DATA_WRAPPER '%>'
            JSP_EXPRESSION_STATEMENT
              JSP_TEMPLATE_EXPRESSION
                JSP_EXPRESSION_START_WRAPPER '<%='
              JSP_METHOD_CALL
                JSP_EXPRESSION_LIST
                  ERROR_ELEMENT: expression.expected
              JSP_TEMPLATE_EXPRESSION
                JSP_EXPRESSION_END_WRAPPER '%>'
      """, javaFile.getTreeBuilt().getTree(), "a scriptlet without its semicolon and an empty <%= %> get the parser's errors there");
  }

  @Test
  void aBlockInsideAScriptletEndsItsStatement(@TempDir Path dir) throws Exception {
    // The scriptlet declares total and runs a for loop whose body "total += i;" is inside braces;
    // the expression after </ul> then uses total.
    Path page = Files.writeString(dir.resolve("loop.jsp"),
      "<ul><% int total = 0; for (int i = 0; i < 3; i++) { total += i; } %></ul><%= total * 2 %>");
    JspFileViewProviderImpl viewProvider = new JspFileViewProviderImpl(PsiManager.getInstance(new HostProject("jsp", dir.toString())), new HostVirtualFile(page));
    String tree = ((JspJavaFileImpl)JavaInJspProvider.getInstance().createJavaFile(viewProvider)).getTreeBuilt().getTree();
    assertFalse(tree.contains("ERROR_ELEMENT"), tree);
    // (?s) lets .* span lines; the pattern needs the loop body's semicolon, then the closing
    // brace, then the template statement for %>. This shows the brace ends the statement without a
    // missing-semicolon error.
    assertTrue(tree.matches("(?s).*SEMICOLON ';'\\s+OPERATION '}'\\s+JSP_TEMPLATE_STATEMENT.*"), tree);
  }
}
