/*
 * Runs the JSP directive file index's indexer on page text and checks its map from directive kind
 * to values. PAGE maps to imports, TAGLIB to library URIs and INCLUDE to included files. The test
 * covers both classic .jsp syntax and XML .jspx syntax.
 */
package com.intellij.jsp;

import com.intellij.ide.plugins.PluginHost;
import com.intellij.jsp.index.JspDirectiveIndex;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.util.indexing.FileContent;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static com.intellij.psi.jsp.JspDirectiveKind.*;
import static org.junit.jupiter.api.Assertions.*;

class JspDirectiveProcessorTest {
  private static Map<JspDirectiveKind, List<String>> index(String fileName, String text) {
    // The index is taken from the registered fileBasedIndex extensions; orElseThrow fails the test
    // if none is registered.
    JspDirectiveIndex index = PluginHost.get().<Object>extensions("com.intellij.fileBasedIndex").stream()
      .filter(JspDirectiveIndex.class::isInstance).map(JspDirectiveIndex.class::cast).findFirst().orElseThrow();
    Project project = new HostProject("jsp", "/tmp/jsp");
    // The anonymous FileContent supplies only the file name, the text and the project.
    return index.getIndexer().map(new FileContent() {
      public String getFileName() { return fileName; }
      public CharSequence getContentAsText() { return text; }
      public Project getProject() { return project; }
    });
  }

  @Test
  void indexesPageTaglibAndIncludeDirectives() {
    // The page directive also sets contentType, but only its import ends up under PAGE. The
    // includes use both syntaxes, a compact <%@include with single quotes and
    // jsp:directive.include, and are listed in text order.
    String jsp = "<%@ page import=\"java.util.List\" contentType=\"text/html\" %>\n"
                 + "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>\n<p>${x}</p>\n"
                 + "<%@include file='header.jspf'%>\n<jsp:directive.include file=\"footer.jspf\"/>\n<%@ bogus x=\"1\" %>";
    // Map equality also proves there are no keys beyond the three listed.
    assertEquals(Map.of(PAGE, List.of("java.util.List"), TAGLIB, List.of("http://java.sun.com/jsp/jstl/core"),
                        INCLUDE, List.of("header.jspf", "footer.jspf")),
                 index("a.jsp", jsp), "the unknown 'bogus' directive is left out");

    // The .jspx page uses XML directive tags and has no include, so the expected map has no
    // INCLUDE key.
    String jspx = "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\"><jsp:directive.page import=\"java.util.Map\"/>"
                  + "<jsp:directive.taglib prefix=\"f\" uri=\"http://java.sun.com/jsp/jstl/functions\"/></jsp:root>";
    assertEquals(Map.of(PAGE, List.of("java.util.Map"), TAGLIB, List.of("http://java.sun.com/jsp/jstl/functions")),
                 index("b.jspx", jspx));
  }
}
