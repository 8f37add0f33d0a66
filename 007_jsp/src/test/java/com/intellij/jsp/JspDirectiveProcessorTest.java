package com.intellij.jsp;

import com.intellij.jsp.index.JspDirectiveProcessor;
import com.intellij.openapi.project.HostProject;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspDirectiveProcessorTest {
  private static List<String> directives(boolean jspx, String text) {
    PsiManager psiManager = PsiManager.getInstance(new HostProject("jsp", "/tmp/jsp"));
    List<String> found = new ArrayList<>();
    new JspDirectiveProcessor(psiManager, jspx) {
      @Override
      protected void processDirective(XmlTag directive, JspDirectiveKind kind, int offset) {
        String value = switch (kind) {
          case PAGE -> directive.getAttributeValue("import");
          case INCLUDE -> directive.getAttributeValue("file");
          default -> directive.getAttributeValue("prefix") + "=" + directive.getAttributeValue("uri");
        };
        found.add(kind + " " + value + " @" + offset);
      }
    }.processDirectives(text);
    return found;
  }

  @Test
  void indexesPageTaglibAndIncludeDirectives() {
    String jsp = "<%@ page import=\"java.util.List\" contentType=\"text/html\" %>\n"
                 + "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>\n<p>${x}</p>\n"
                 + "<%@include file='header.jspf'%>\n<jsp:directive.include file=\"footer.jspf\"/>\n<%@ bogus x=\"1\" %>";
    assertEquals(List.of("PAGE java.util.List @0",
                         "TAGLIB c=http://java.sun.com/jsp/jstl/core @" + jsp.indexOf("<%@ taglib"),
                         "INCLUDE header.jspf @" + jsp.indexOf("<%@include"),
                         "INCLUDE footer.jspf @" + jsp.indexOf("footer.jspf")),
                 directives(false, jsp), "the unknown 'bogus' directive is left out");

    String jspx = "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\"><jsp:directive.page import=\"java.util.Map\"/>"
                  + "<jsp:directive.taglib prefix=\"f\" uri=\"http://java.sun.com/jsp/jstl/functions\"/></jsp:root>";
    assertEquals(List.of("PAGE java.util.Map @0", "TAGLIB f=http://java.sun.com/jsp/jstl/functions @0"), directives(true, jspx));
  }
}
