/*
 * Checks what JavaInJspProvider answers for Java inside a JSP page. The test covers the template
 * language and the namespace prefixes taken from page text, and the charset taken from a
 * pageEncoding directive. It also covers Java brace and quote handling, the Java language and the
 * project's JSP manager.
 */
package com.intellij.jsp;

import com.intellij.jsp.javaee.web.JspManagerImpl;
import com.intellij.jsp.lang.jsp.JavaInJspProvider;
import com.intellij.jsp.lang.jsp.JspFileViewProviderImpl;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JavaInJspHandlerTest {
  @Test
  void answersForJavaInAJspPage() {
    JavaInJspProvider provider = JavaInJspProvider.getInstance();
    Project project = new HostProject("jsp", "/tmp/jsp");
    // No virtual file is given; the page text is passed straight to getLocalPrefixes.
    JspFileViewProviderImpl viewProvider = new JspFileViewProviderImpl(PsiManager.getInstance(project), null);

    // The first page directive says text/html and the second says text/xml;charset=UTF-8; the
    // media type of the later one, text/xml, decides the template language.
    JspFileViewProviderImpl.PrefixesWithLanguage prefixes = provider.getLocalPrefixes(viewProvider,
      "<%@ page contentType=\"text/html\" %><%@ page import=\"java.util.*\" contentType=\"text/xml;charset=UTF-8\" %>\n"
      + "<catalog xmlns:c=\"http://java.sun.com/jsp/jstl/core\" xmlns:fn=\"http://java.sun.com/jsp/jstl/functions\" id=\"x\">"
      + "<c:out value=\"${fn:length(items)}\"/></catalog>");
    assertEquals(XMLLanguage.INSTANCE, prefixes.getTemplateLanguage(), "the last page contentType wins");
    // Prefixes come from the xmlns:c and xmlns:fn declarations in their order; the plain id
    // attribute adds none.
    assertEquals(List.of("c", "fn"), prefixes.getKnownPrefixes());

    // No virtual file is passed; the charset named by the pageEncoding directive in the bytes is
    // returned.
    assertEquals("ISO-8859-2", provider.detectCharsetAsPerJspSpec(null, "<%@ page pageEncoding=\"ISO-8859-2\" %>".getBytes(), XMLLanguage.INSTANCE));
    assertTrue(provider.isJavaStructuralBrace(JavaTokenType.LBRACE));
    assertTrue(provider.createJavaInJspQuoteHandler().isMine(JavaTokenType.RBRACE));
    assertSame(JavaLanguage.INSTANCE, provider.getJavaLanguage());
    // The provider returns the same JSP manager instance as the project service.
    assertSame(JspManagerImpl.getInstance(project), provider.getJspManagerInstance(project));
  }
}
