/*
 * For each file, runs JspDirectiveProcessor over the file text and gathers one attribute value per
 * directive into lists keyed by directive kind. The LinkedHashMap keeps kinds in the order they
 * first appear, and each list keeps directives in text order.
 */
package com.intellij.jsp.index;

import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The JSP directive index: page imports, taglib URIs and included files of a JSP/JSPX file, by directive kind. */
public final class JspDirectiveIndex extends FileBasedIndexExtension<JspDirectiveKind, List<String>> {
  public static final ID<JspDirectiveKind, List<String>> NAME = ID.create("jsp.directives");

  @Override
  public ID<JspDirectiveKind, List<String>> getName() {
    return NAME;
  }

  @Override
  public int getVersion() {
    // Any change to what the indexer stores needs a higher number so that stored data is rebuilt.
    return 1;
  }

  @Override
  public DataIndexer<JspDirectiveKind, List<String>, FileContent> getIndexer() {
    return input -> {
      Map<JspDirectiveKind, List<String>> result = new LinkedHashMap<>();
      // The .jspx suffix alone decides whether the processor treats the file as JSPX.
      boolean jspx = input.getFileName().endsWith(".jspx");
      new JspDirectiveProcessor(PsiManager.getInstance(input.getProject()), jspx) {
        @Override
        protected void processDirective(XmlTag directive, JspDirectiveKind kind, int offset) {
          // For example, <%@ page import="java.util.*" %> adds "java.util.*" under PAGE. The
          // import value is stored whole and not split at commas.
          String value = directive.getAttributeValue(switch (kind) {
            case PAGE -> "import";
            case INCLUDE -> "file";
            case TAGLIB -> "uri";
            default -> "name";
          });
          // A directive that lacks the attribute adds nothing, so a kind with no values has no
          // entry at all rather than an empty list.
          if (value != null) result.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
        }
      }.processDirectives(input.getContentAsText());
      return result;
    };
  }
}
