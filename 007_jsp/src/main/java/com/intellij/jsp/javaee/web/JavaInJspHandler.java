/*
 * Provides the Java-specific hooks that JSP support calls: Java highlighters, lexers and quote
 * handlers limited to Java tokens, charset detection, EL comment references, and creation of the
 * Java and JSP PSI files for a view provider. getLocalPrefixes scans raw page text with the JSP
 * lexer to find the page content type and the declared xmlns prefixes before any full parse.
 * fillInNamespaces maps each taglib directive's prefix to a namespace URI and registers a cached
 * descriptor for it, looked up through the TLD resolution helper at the end.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.editorActions.JavaQuoteHandler;
import com.intellij.ide.highlighter.JavaFileHighlighter;
import com.intellij.javaee.ExternalResourceManager;
import com.intellij.jsp.JspManager;
import com.intellij.jsp.codeInsight.editorActions.JavaInJspQuoteHandler;
import com.intellij.jsp.highlighter.JavaInJspHighlighter;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.jsp.javaee.web.el.impl.JspElVariablesProvider;
import com.intellij.jsp.javaee.web.utils.JspWebUtil;
import com.intellij.jsp.lang.jsp.JavaInJspProvider;
import com.intellij.jsp.lang.jsp.JspFileViewProviderImpl;
import com.intellij.jsp.psi.BaseJspElementType;
import com.intellij.jsp.psi.BaseJspSyntaxElementType;
import com.intellij.jsp.psi.impl.jspXml.JspCommentImpl;
import com.intellij.jsp.psi.impl.jspXml.JspXmlRootTagImpl;
import com.intellij.jsp.psi.impl.parsing.JspLexer2;
import com.intellij.jsp.util.JspUtil;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.jsp.IBaseJspManager;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lexer.JavaHighlightingLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.module.LanguageLevelUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.java.IJavaDocElementType;
import com.intellij.psi.tree.java.IJavaElementType;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlSyntaxTokenType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xml.XmlNSDescriptor;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaInJspHandler implements JavaInJspProvider {
  /**
   * Directive name whose contentType attribute getLocalPrefixes reads.
   */
  @NonNls private static final String PAGE = "page";

  @Override
  @NotNull
  public JavaInJspHighlighter createJavaHighlighter(@Nullable final Project project, @Nullable final VirtualFile virtualFile) {
    // Uses the module's effective language level only when both project and file are given, the
    // project is not the default one, and the file belongs to a module; every other case falls
    // back to HIGHEST.
    final LanguageLevel level;
    if (project != null && virtualFile != null) {
      final Module module = project.isDefault() ? null : ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(virtualFile);
      level = module != null ? LanguageLevelUtil.getEffectiveLanguageLevel(module) : LanguageLevel.HIGHEST;
    }
    else {
      level = LanguageLevel.HIGHEST;
    }

    return new CustomizedJavaFileHighlighter(level);
  }

  @Override
  @NotNull
  public Lexer createJavaLexer() {
    // Always lexes at the highest language level, without regard to any module setting.
    return new JavaHighlightingLexer(LanguageLevel.HIGHEST);
  }

  /**
   * Detects the page charset as the JSP specification describes it.
   */
  @Override
  public String detectCharsetAsPerJspSpec(@NotNull final VirtualFile file, final byte @NotNull [] content,
                                          @NotNull final Language language) {
    return JspWebUtil.detectCharsetAsPerJspSpec(file, content, language);
  }

  @Override
  public Charset detectCharsetAsPerJspSpec(final Project project,
                                           @Nullable final VirtualFile file,
                                           @NotNull final CharSequence content,
                                           @NotNull final Language language) {
    return JspWebUtil.detectCharsetAsPerJspSpec(project, file, content, language);
  }

  @Override
  public boolean isJavaStructuralBrace(final IElementType tokenType) {
    // Only Java curly braces count as structural; parentheses and brackets do not.
    return tokenType == JavaTokenType.LBRACE || tokenType == JavaTokenType.RBRACE;
  }

  @Override
  @NotNull
  public JavaInJspQuoteHandler createJavaInJspQuoteHandler() {
    return new CustomizedJavaQuoteHandler();
  }

  @Override
  @NotNull
  public Language getJavaLanguage() {
    return JavaLanguage.INSTANCE;
  }

  @Override
  public JspFileViewProviderImpl.PrefixesWithLanguage getLocalPrefixes(final JspFileViewProviderImpl jspFileViewProvider,
                                                                       final CharSequence contents) {
    // Makes a single pass over the lexer tokens. If several page directives set contentType, the
    // last one wins: "text/html" followed by "text/xml" yields text/xml. Every attribute name
    // starting with "xmlns:" adds its suffix, so xmlns:c adds "c".
    final JspFileViewProviderImpl.PrefixesWithLanguage prefixes = new JspFileViewProviderImpl.PrefixesWithLanguage();

    final ArrayList<String> names = new ArrayList<>();
    String contentType = null;
    final PsiManager psiManager = PsiManager.getInstance(jspFileViewProvider.getManager().getProject());
    final com.intellij.platform.syntax.lexer.Lexer lexer = new JspLexer2(Collections.emptySet(), false, false);
    lexer.start(contents);

    SyntaxElementType tokenType;
    while ((tokenType = lexer.getTokenType()) != null) {
      if (tokenType == BaseJspSyntaxElementType.JSP_DIRECTIVE) {
        // Each directive token is parsed into its own holder so that getName and getAttributeValue
        // work on an attached tree.
        final DummyHolder holder = new DummyHolder(psiManager, null, BaseJspElementType.JSP_DIRECTIVE.getLanguage());
        final JspDirective directive = (JspDirective)BaseJspElementType.JSP_DIRECTIVE.parse(lexer.getTokenSequence(), holder.getTreeElement().getCharTable());
        holder.getTreeElement().rawAddChildren((TreeElement)directive);
        if (PAGE.equals(directive.getName())) {
          final String currentResult = directive.getAttributeValue("contentType");
          if (currentResult != null) {
            contentType = currentResult;
          }
        }
      }
      else if (tokenType == XmlSyntaxTokenType.XML_NAME) {
        final String currentText = lexer.getTokenText();
        if (currentText.startsWith("xmlns:")) {
          names.add(currentText.substring("xmlns:".length()));
        }
      }
      lexer.advance();
    }
    // A missing or empty contentType leaves the template language unset.
    if (!StringUtil.isEmpty(contentType)) {
      prefixes.setTemplateLanguage(JspUtil.getLanguageByContentType(contentType));
    }
    prefixes.addKnownPrefixes(names);

    return prefixes;
  }

  @Override
  @NotNull
  public PsiFile createJavaFile(@NotNull final JspxFileViewProvider provider) {
    return new JspJavaFileImpl(provider);
  }

  @Override
  @NotNull
  public PsiFile createJspFile(final JspxFileViewProvider viewProvider) {
    return new JspFileImpl(viewProvider);
  }

  @Override
  public void fillInNamespaces(final JspXmlRootTagImpl element,
                               final BidirectionalMap<String, String> namespacePrefixMap,
                               final Map<String, CachedValue<XmlNSDescriptor>> namespaceMap) {
    // Reads taglib directives from the original file, so a copy being edited resolves the same
    // namespaces.
    final PsiFile psiFile = element.getContainingFile().getOriginalFile();
    final JspFile jspxFile = JspPsiUtil.getJspFile(psiFile);
    for (XmlTag tag : jspxFile.getDirectiveTagsInContext(JspDirectiveKind.TAGLIB)) {
      String uri = tag.getAttributeValue("uri");
      // Falls back to tagdir and turns it into a URN: tagdir="/WEB-INF/tags" gives
      // "urn:jsptagdir:/WEB-INF/tags". Directives lacking both uri and tagdir, or lacking a
      // prefix, are skipped.
      if (uri == null) {
        uri = tag.getAttributeValue("tagdir");
        if (uri != null) {
          uri = "urn:jsptagdir:" + uri;
        }
      }
      final String prefix = tag.getAttributeValue("prefix");
      if (uri == null || prefix == null) continue;
      // The uri used for lookup is kept apart because the key may be replaced below by the URI
      // that the TLD itself declares.
      final String originalUri = uri;
      final XmlNSDescriptor tagLibDescriptor = getDescriptorByUri(element, originalUri);
      if (tagLibDescriptor instanceof TldDescriptor) {
        String s = ((TldDescriptor)tagLibDescriptor).getUri();
        if (s != null && !s.isEmpty() && !namespaceMap.containsKey(s)) uri = s;
      }
      namespacePrefixMap.put(prefix, uri);
      // The cached value always looks the descriptor up again by the directive's uri, and returns
      // the empty descriptor when nothing resolves. It depends on the external resource manager
      // plus the descriptor's dependencies, or on every PSI modification when no descriptor was
      // found, so a TLD that is missing now is looked up again after any change.
      namespaceMap.put(uri, CachedValuesManager.getManager(element.getProject()).createCachedValue(
        () -> {
          XmlNSDescriptor nsDescriptor = getDescriptorByUri(element, originalUri);
          return new CachedValueProvider.Result<>(nsDescriptor != null ? nsDescriptor : JspXmlRootTagImpl.EMPTY_DESCRIPTOR,
                                                  ExternalResourceManager.getInstance(),
                                                  nsDescriptor != null ? nsDescriptor.getDependencies()
                                                                       : new Object[]{PsiModificationTracker.MODIFICATION_COUNT});
        }, false));
    }
  }

  @Override
  public PsiReference[] getReferencesFromJspComment(final JspCommentImpl jspElements) {
    return JspElVariablesProvider.getReferencesFromComment(jspElements);
  }

  @Override
  public IBaseJspManager getJspManagerInstance(final Project project) {
    return JspManager.getInstance(project);
  }

  @Nullable
  private static XmlNSDescriptor getDescriptorByUri(JspXmlRootTagImpl element, String originalUri) {
    final XmlFile tldFileByUri = JspManagerImpl.getInstance(element.getProject())
      .getTldFileByUri(originalUri, JspPsiUtil.getJspFile(element.getContainingFile()));
    if (tldFileByUri != null) {
      final XmlDocument document = tldFileByUri.getDocument();
      return document == null ? null : ((XmlNSDescriptor)document.getMetaData());
    } else {
      return null;
    }
  }

  /**
   * Accepts Java and Javadoc element types as its own tokens and delegates the highlighting itself
   * to the Java file highlighter at the chosen level.
   */
  private static class CustomizedJavaFileHighlighter extends JavaFileHighlighter implements JavaInJspHighlighter {
    CustomizedJavaFileHighlighter(final LanguageLevel level) {
      super(level);
    }

    @Override
    public boolean isMine(IElementType tokenType) {
      return tokenType instanceof IJavaElementType || tokenType instanceof IJavaDocElementType;
    }
  }

  /**
   * Accepts only Java element types as its own, so Javadoc tokens are not included here, unlike in
   * the highlighter above.
   */
  private static class CustomizedJavaQuoteHandler extends JavaQuoteHandler implements JavaInJspQuoteHandler {
    @Override
    public boolean isMine(@NotNull final IElementType tokenType) {
      return tokenType instanceof IJavaElementType;
    }
  }
}
