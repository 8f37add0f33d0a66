/*
 * Builds the Java view's syntax tree lazily. tokens() relexes the view provider's contents, and
 * getTreeBuilt feeds those tokens, with the whitespace type sets, to JspJavaParser. The builder is
 * cached, so the tree reflects the contents as they were at the first call. Manager, project and
 * virtual file all come from the view provider.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.jsp.JspJavaParser;
import com.intellij.jsp.lang.jsp.JavaInJspProvider;
import com.intellij.jsp.psi.impl.parsing.JspLexer2;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.module.LanguageLevelUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.element.SyntaxTokenTypes;
import com.intellij.platform.syntax.parser.HostSyntaxTreeBuilder;
import com.intellij.platform.syntax.parser.HostSyntaxTreeBuilder.Token;
import com.intellij.platform.syntax.psi.ElementTypeConverter;
import com.intellij.platform.syntax.psi.ElementTypeConverters;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlSyntaxTokenType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_DECLARATION;
import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_EXPRESSION;
import static com.intellij.jsp.psi.BaseJspSyntaxElementType.JSP_SCRIPTLET;
import static com.intellij.jsp.psi.JspSyntaxTokenType.*;

// The Java view of a JSP file: the page's tokens, the Java inside scriptlets, expressions and declarations split into
// Java tokens, parsed by JspJavaParser.
public class JspJavaFileImpl implements PsiFile {
  /**
   * Maps each element type that carries Java to the token types that replace its opening and
   * closing delimiters.
   */
  private static final Map<SyntaxElementType, SyntaxElementType[]> JAVA_START_END = Map.of(
    JSP_SCRIPTLET, new SyntaxElementType[]{JSP_SCRIPTLET_START, JSP_SCRIPTLET_END},
    JSP_EXPRESSION, new SyntaxElementType[]{JSP_EXPRESSION_START, JSP_EXPRESSION_END},
    JSP_DECLARATION, new SyntaxElementType[]{JSP_DECLARATION_START, JSP_DECLARATION_END});

  private final JspxFileViewProvider myViewProvider;
  /**
   * Null until getTreeBuilt first runs.
   */
  private HostSyntaxTreeBuilder myTree;

  public JspJavaFileImpl(JspxFileViewProvider viewProvider) {
    myViewProvider = viewProvider;
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  /** The tree of the Java view, built on first use at the language level of the file's module. */
  public HostSyntaxTreeBuilder getTreeBuilt() {
    if (myTree == null) {
      // A file without a module is parsed at the highest language level.
      Module module = ModuleUtilCore.findModuleForPsiElement(this);
      HostSyntaxTreeBuilder builder = new HostSyntaxTreeBuilder(tokens(myViewProvider.getContents()),
                                                                XmlSyntaxTokenType.WHITESPACES.plus(SyntaxTokenTypes.WHITE_SPACE));
      new JspJavaParser(module != null ? LanguageLevelUtil.getEffectiveLanguageLevel(module) : LanguageLevel.HIGHEST).parse(builder);
      myTree = builder;
    }
    return myTree;
  }

  // The page's JSP tokens, the Java between the start and end of each scriptlet, expression and declaration split by
  // the Java lexer that the Java-in-JSP provider offers.
  private static List<Token> tokens(CharSequence text) {
    // One Java lexer serves every Java block of the page and is restarted on each block.
    Lexer javaLexer = JavaInJspProvider.getInstance().createJavaLexer();
    // Converts the Java lexer's token types into the syntax element types the tree builder takes.
    ElementTypeConverter converter = ElementTypeConverters.getConverter(JavaLanguage.INSTANCE);
    JspLexer2 lexer = new JspLexer2(Collections.singleton("xml"), false, false);
    List<Token> tokens = new ArrayList<>();
    lexer.start(text);
    for (SyntaxElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      String tokenText = lexer.getTokenText();
      SyntaxElementType[] startEnd = JAVA_START_END.get(type);
      // Tokens outside scriptlets, expressions and declarations pass through unchanged.
      if (startEnd == null) {
        tokens.add(new Token(type, tokenText));
        continue;
      }
      // The opening delimiter length: "<%" is 2 characters, and "<%=" or "<%!" is 3.
      int open = type == JSP_SCRIPTLET ? 2 : 3;
      // A block counts as closed only if it can hold both delimiters and ends with "%>". For
      // example, "<%=x%>" has length 6, which is at least 5, so it is closed and its Java is "x".
      // An unterminated "<% foo" keeps everything after "<%" as Java and gets no end token.
      boolean closed = tokenText.length() >= open + 2 && tokenText.endsWith("%>");
      String java = tokenText.substring(open, tokenText.length() - (closed ? 2 : 0));
      tokens.add(new Token(startEnd[0], tokenText.substring(0, open)));
      for (javaLexer.start(java); javaLexer.getTokenType() != null; javaLexer.advance()) {
        // The lexer's offsets are relative to the block string it was started on, so substring
        // cuts each token's text straight from that block.
        tokens.add(new Token(converter.convert(javaLexer.getTokenType()), java.substring(javaLexer.getTokenStart(), javaLexer.getTokenEnd())));
      }
      // The end token is added only for closed blocks. As long as the Java lexer covers every
      // character, the token texts joined together give back the element's text.
      if (closed) tokens.add(new Token(startEnd[1], "%>"));
    }
    return tokens;
  }
}
