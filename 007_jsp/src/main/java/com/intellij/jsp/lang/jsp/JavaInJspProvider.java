/*
 * Gathers what JSP code asks of the Java language support into one application-wide service. It
 * covers Java lexing, highlighting and quote handling, charset detection, building a page's Java
 * and JSP views, filling the root tag's namespaces, references from JSP comments, and the
 * project's JSP manager.
 */
package com.intellij.jsp.lang.jsp;

import com.intellij.jsp.codeInsight.editorActions.JavaInJspQuoteHandler;
import com.intellij.jsp.highlighter.JavaInJspHighlighter;
import com.intellij.jsp.psi.impl.jspXml.JspCommentImpl;
import com.intellij.jsp.psi.impl.jspXml.JspXmlRootTagImpl;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.IBaseJspManager;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValue;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xml.XmlNSDescriptor;

import java.nio.charset.Charset;
import java.util.Map;

// What the JSP support asks of the Java support (application service).
public interface JavaInJspProvider {
  static JavaInJspProvider getInstance() {
    return ApplicationManager.getApplication().getService(JavaInJspProvider.class);
  }

  JavaInJspHighlighter createJavaHighlighter(Project project, VirtualFile virtualFile);

  /**
   * JspJavaFileImpl asks for one lexer per page and uses it to split scriptlet, expression and
   * declaration bodies into Java tokens.
   */
  Lexer createJavaLexer();

  /**
   * The byte form returns a charset name, while the text form below returns a Charset; JspWebUtil
   * has static methods with the same parameters.
   */
  String detectCharsetAsPerJspSpec(VirtualFile file, byte[] content, Language language);

  Charset detectCharsetAsPerJspSpec(Project project, VirtualFile file, CharSequence content, Language language);

  boolean isJavaStructuralBrace(IElementType tokenType);

  JavaInJspQuoteHandler createJavaInJspQuoteHandler();

  Language getJavaLanguage();

  JspFileViewProviderImpl.PrefixesWithLanguage getLocalPrefixes(JspFileViewProviderImpl jspFileViewProvider, CharSequence contents);

  /**
   * createJavaFile and createJspFile take the same view provider, so both views of a page share
   * its manager and file.
   */
  PsiFile createJavaFile(JspxFileViewProvider provider);

  PsiFile createJspFile(JspxFileViewProvider viewProvider);

  /**
   * Fills the two maps passed in, one between prefixes and namespaces and one from namespace to
   * descriptor, instead of returning a result.
   */
  void fillInNamespaces(JspXmlRootTagImpl element, BidirectionalMap<String, String> namespacePrefixMap,
                        Map<String, CachedValue<XmlNSDescriptor>> namespaceMap);

  PsiReference[] getReferencesFromJspComment(JspCommentImpl jspElements);

  IBaseJspManager getJspManagerInstance(Project project);
}
