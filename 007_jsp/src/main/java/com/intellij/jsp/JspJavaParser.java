/*
 * Parses a JSP page into a Java-shaped syntax tree: a zero-length import-list node, then a class
 * node holding one method whose code block contains every page statement. The statements come from
 * a statement parser subclass that checks the current token. It sends template text, single JSP
 * tokens, declarations, expressions and XML start tags to the methods here, and gives everything
 * else to the ordinary Java statement parser. A start tag with an open body becomes a
 * while-statement node whose nested code block is parsed by the same loop. A shared isTerminated
 * flag, set when template data closes a tag, turns that routing off for the next statement and is
 * cleared after the body. Declaration and expression contents go to a second, plain Java parser.
 */
package com.intellij.jsp;

import com.intellij.codeInsight.daemon.JavaErrorBundle;
import com.intellij.java.syntax.element.SyntaxElementTypes;
import com.intellij.java.syntax.parser.JavaParser;
import com.intellij.java.syntax.parser.JavaParserUtil;
import com.intellij.java.syntax.parser.StatementParser;
import com.intellij.javaee.el.ELSyntaxElementType;
import com.intellij.jsp.psi.BaseJspSyntaxElementType;
import com.intellij.jsp.psi.JspSyntaxTokenType;
import com.intellij.jsp.util.JspSyntaxElementType;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.SyntaxElementTypeSet;
import com.intellij.platform.syntax.parser.SyntaxTreeBuilder;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.xml.XmlSyntaxTokenType;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.core.JavaPsiBundle.message;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSPX_ROOT_TAG_FOOTER;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSPX_ROOT_TAG_HEADER;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_COMMENT;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_DECLARATION_END;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_DECLARATION_START;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_EXPRESSION_END;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_EXPRESSION_START;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_SCRIPTLET_END;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_SCRIPTLET_START;
import static com.intellij.jsp.psi.JspSyntaxTokenType.JSP_TEMPLATE_DATA;
import static com.intellij.jsp.util.JspSyntaxElementType.HOLDER_METHOD;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_BLOCK_STATEMENT;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_CLASS;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_CODE_BLOCK;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_DECLARATION_END_WRAPPER;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_DECLARATION_START_WRAPPER;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_EXPRESSION_END_WRAPPER;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_EXPRESSION_LIST;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_EXPRESSION_START_WRAPPER;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_EXPRESSION_STATEMENT;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_IMPORT_LIST_WRAPPER;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_METHOD_CALL;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_TEMPLATE_DATA_WRAPPER;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_TEMPLATE_EXPRESSION;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_TEMPLATE_STATEMENT;
import static com.intellij.jsp.util.JspSyntaxElementType.JSP_WHILE_STATEMENT;
import static com.intellij.platform.syntax.SyntaxElementTypeSetKt.asSyntaxElementTypeSet;
import static com.intellij.platform.syntax.SyntaxElementTypeSetKt.syntaxElementTypeSetOf;
import static com.intellij.platform.syntax.psi.util.SyntaxElementUtil.getTokensInClass;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_EMPTY_ELEMENT_END;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_END_TAG_START;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_EQ;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_NAME;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_START_TAG_START;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_TAG_END;
import static com.intellij.psi.xml.XmlSyntaxTokenType.XML_TAG_NAME;

public final class JspJavaParser {
  /**
   * Tokens that count as template text: directives, EL holders, raw template data, JSP comments,
   * and the XML tokens of an end tag or of a tag's tail. XML_START_TAG_START is not included,
   * because it is routed to parseJspAction instead. A run of these tokens is collapsed into one
   * leaf.
   */
  private static final SyntaxElementTypeSet TEMPLATE_DATA = syntaxElementTypeSetOf(BaseJspSyntaxElementType.JSP_DIRECTIVE, ELSyntaxElementType.EL_HOLDER, JSP_TEMPLATE_DATA,
                                                                                   JSP_COMMENT, XML_TAG_NAME, XML_NAME, XML_END_TAG_START, XML_EQ,
                                                                                   XML_ATTRIBUTE_VALUE_START_DELIMITER,
                                                                                   XML_ATTRIBUTE_VALUE_END_DELIMITER, XML_ATTRIBUTE_VALUE_TOKEN, XML_TAG_END,
                                                                                   XML_EMPTY_ELEMENT_END);

  /**
   * Each of these tokens becomes a template statement on its own, one token per statement.
   */
  private static final SyntaxElementTypeSet TEMPLATE_TOKEN = syntaxElementTypeSetOf(JSPX_ROOT_TAG_HEADER, JSPX_ROOT_TAG_FOOTER,
                                                                                    JSP_SCRIPTLET_START, JSP_SCRIPTLET_END);

  /**
   * Every token treated as JSP markup; it decides where declaration parsing stops and where
   * extraTokens stops skipping. It joins the tokens found in JspSyntaxTokenType and
   * BaseJspSyntaxElementType with those of XmlSyntaxTokenType, filtered by the three listed field
   * names.
   */
  private static final SyntaxElementTypeSet JSP_TOKENS =
    asSyntaxElementTypeSet(ContainerUtil.concat(
      getTokensInClass(JspSyntaxTokenType.class),
      getTokensInClass(XmlSyntaxTokenType.class, "COMMENTS", "WHITESPACES", "INSTANCE"),
      getTokensInClass(BaseJspSyntaxElementType.class)
    ));

  /**
   * Parser whose statement parser knows JSP tokens; it drives the code block of the page and of
   * each tag body.
   */
  private final JavaParser myJspJavaParser;
  /**
   * Plain Java parser for the contents of declarations and expressions, where JSP routing must not
   * apply.
   */
  private final JavaParser myJavaParser;
  /**
   * While true, the JSP statement parser passes the next call to the standard Java one. The flag
   * lives on the instance, so every call during one parse reads and writes the same value.
   */
  private boolean isTerminated = false;

  public JspJavaParser(final @NotNull LanguageLevel languageLevel) {
    myJspJavaParser = new MyJavaParser(languageLevel);
    // The anonymous subclass keeps one StatementParser, so each getStatementParser call returns
    // the same instance.
    myJavaParser = new JavaParser(languageLevel) {
      private final StatementParser myStatementParser = new StatementParser(this, true);

      @Override
      public @NotNull StatementParser getStatementParser() {
        return myStatementParser;
      }
    };
  }

  public void parse(final SyntaxTreeBuilder builder) {
    // Makes the builder treat Java comment tokens as comments for the Java parsers used below.
    builder.enforceCommentTokens(SyntaxElementTypes.INSTANCE.getJAVA_COMMENT_BIT_SET());
    // Closed at once, so the import list always precedes the class, even for an empty page.
    builder.mark().done(JSP_IMPORT_LIST_WRAPPER);
    parseJspClass(builder);
  }

  private void parseJspClass(final SyntaxTreeBuilder builder) {
    // Three markers are opened at the same position and must be closed innermost first, as below:
    // block, then method, then class.
    final SyntaxTreeBuilder.Marker jspClass = builder.mark();
    final SyntaxTreeBuilder.Marker jspMethod = builder.mark();
    final SyntaxTreeBuilder.Marker block = builder.mark();
    parseJspCodeBlock(builder);

    // The statement loop stops at the first token nothing accepts; everything from there to the
    // end goes under one error so no token is left outside the tree.
    if (!builder.eof()) {
      builder.mark().error(message("unexpected.token"));
      while (!builder.eof()) builder.advanceLexer();
    }

    block.done(JSP_CODE_BLOCK);
    jspMethod.done(HOLDER_METHOD);
    jspClass.done(JSP_CLASS);
  }

  private void parseJspCodeBlock(final SyntaxTreeBuilder builder) {
    // The body is empty on purpose: each call parses and consumes one statement, and the loop ends
    // at the first null result.
    while (myJspJavaParser.getStatementParser().parseStatement(builder) != null) {
    }
  }

  /**
   * Precondition: the current token is in TEMPLATE_DATA when single is false, or in TEMPLATE_TOKEN
   * when it is true, so at least one token is consumed.
   */
  private @NotNull SyntaxTreeBuilder.Marker parseTemplateDataStatement(final SyntaxTreeBuilder builder, final boolean single) {
    final SyntaxTreeBuilder.Marker templateStatement = builder.mark();

    if (!single) {
      final SyntaxTreeBuilder.Marker templateData = builder.mark();

      SyntaxElementType lastToken = null;
      boolean endTagPassed = false;

      // Consumes template tokens up to and including the first tag end. Example: a closing tag
      // gives XML_END_TAG_START, XML_TAG_NAME, XML_TAG_END, so endTagPassed is true and lastToken
      // is XML_TAG_END.
      while (TEMPLATE_DATA.containsNullable(builder.getTokenType())) {
        lastToken = builder.getTokenType();

        if (lastToken == XML_END_TAG_START) {
          endTagPassed = true;
        }

        builder.advanceLexer();

        // The break comes after advancing, so the tag end belongs to this run and the next
        // statement starts after it.
        if (lastToken == XML_TAG_END || lastToken == XML_EMPTY_ELEMENT_END) {
          break;
        }
      }

      // Collapsing turns the whole run into one leaf of the wrapper type, so its XML tokens do not
      // appear as separate Java tree nodes.
      templateData.collapse(JSP_TEMPLATE_DATA_WRAPPER);
      // The flag is set by a run that ends a closing tag, as in the example above, or by any run
      // ending at an empty-element end. A run stopped by some other token clears it.
      setTerminated((endTagPassed && lastToken == XML_TAG_END) || lastToken == XML_EMPTY_ELEMENT_END);
    }
    else {
      // A single token is retyped in place rather than collected into a run.
      builder.remapCurrentToken(JSP_TEMPLATE_DATA_WRAPPER);
      builder.advanceLexer();
    }

    templateStatement.done(JSP_TEMPLATE_STATEMENT);
    return templateStatement;
  }

  private @NotNull SyntaxTreeBuilder.Marker parseJspClassLevelDeclarationStatement(final SyntaxTreeBuilder builder) {
    final SyntaxTreeBuilder.Marker statement = builder.mark();

    wrap(builder, JSP_DECLARATION_START_WRAPPER);

    // The stopping builder reports end of input at the first JSP token, so the declaration parser
    // cannot run past the closing token into markup.
    final SyntaxTreeBuilder builderWrapper = JavaParserUtil.stoppingBuilder(builder, (token, text) -> isJspToken(token));
    myJavaParser.getDeclarationParser().parseClassBodyDeclarations(builderWrapper, false);

    // Whatever the declaration parser left before the next JSP token becomes one error node.
    extraTokens(builder);

    // When the end token is missing, for example at end of input, the statement closes without an
    // end wrapper.
    if (builder.getTokenType() == JSP_DECLARATION_END) {
      wrap(builder, JSP_DECLARATION_END_WRAPPER);
    }

    statement.done(JspSyntaxElementType.JSP_CLASS_LEVEL_DECLARATION_STATEMENT);
    return statement;
  }

  private @NotNull SyntaxTreeBuilder.Marker parseJspExpressionStatement(final SyntaxTreeBuilder builder) {
    final SyntaxTreeBuilder.Marker statement = builder.mark();

    wrap(builder, JSP_EXPRESSION_START_WRAPPER);

    // The expression is placed in an expression list inside a method-call node, so it reads as the
    // argument of a call.
    final SyntaxTreeBuilder.Marker call = builder.mark();
    final SyntaxTreeBuilder.Marker exprList = builder.mark();

    // No stopping builder is used here. If no expression is found, an error is recorded and
    // extraTokens reports the rest. Example: with tokens a b before the end token, a is the
    // expression and b becomes the unexpected-token error.
    if (myJavaParser.getExpressionParser().parse(builder) == null) {
      JavaParserUtil.error(builder, JavaErrorBundle.message("expression.expected"));
    }

    extraTokens(builder);

    // The list is closed before the call because it was opened after it.
    exprList.done(JSP_EXPRESSION_LIST);
    call.done(JSP_METHOD_CALL);

    if (builder.getTokenType() == JSP_EXPRESSION_END) {
      wrap(builder, JSP_EXPRESSION_END_WRAPPER);
    }

    statement.done(JSP_EXPRESSION_STATEMENT);

    return statement;
  }

  private @NotNull SyntaxTreeBuilder.Marker parseJspAction(final SyntaxTreeBuilder builder) {
    // A tag becomes while, then block statement, then code block, so its body reads as a loop
    // body.
    final SyntaxTreeBuilder.Marker whileStatement = builder.mark();
    final SyntaxTreeBuilder.Marker blockStatement = builder.mark();
    final SyntaxTreeBuilder.Marker block = builder.mark();

    // Only a start tag ending in a plain tag end has a body; for an empty element or end of input,
    // the block stays empty.
    if (skipTagDetails(builder)) {
      // The body uses the same statement loop recursively. Clearing the flag afterwards lets the
      // enclosing block keep JSP routing.
      parseJspCodeBlock(builder);
      setTerminated(false);
    }

    block.done(JSP_CODE_BLOCK);
    blockStatement.done(JSP_BLOCK_STATEMENT);
    whileStatement.done(JSP_WHILE_STATEMENT);

    return whileStatement;
  }

  /**
   * Consumes the start tag, including XML_START_TAG_START, and turns the text between embedded
   * expressions into template statements. It returns true only when the tag ends with XML_TAG_END.
   * Example: an attribute value holding an expression gives a template statement up to the opening
   * quote, then an expression statement, then a template statement from the closing quote through
   * the empty-element end, and returns false.
   */
  private boolean skipTagDetails(final SyntaxTreeBuilder builder) {
    boolean advanced = false;
    SyntaxTreeBuilder.Marker marker = builder.mark();
    while (true) {
      final SyntaxElementType tt = builder.getTokenType();

      if (tt == JSP_EXPRESSION_START) {
        // An empty marker is dropped rather than collapsed, so back-to-back expressions produce no
        // empty template node.
        if (advanced) {
          marker.collapse(JSP_TEMPLATE_DATA_WRAPPER);
          marker.precede().done(JSP_TEMPLATE_STATEMENT);
        }
        else {
          marker.drop();
        }
        parseJspExpressionStatement(builder);
        // A fresh marker starts after the expression's end token.
        marker = builder.mark();
        advanced = false;
      }
      else {
        builder.advanceLexer();
        advanced = true;
        // A null token type means end of input; the tag text is closed as template data, and false
        // is returned so no body is parsed.
        if (tt == XML_TAG_END || tt == XML_EMPTY_ELEMENT_END || tt == null) {
          marker.collapse(JSP_TEMPLATE_DATA_WRAPPER);
          marker.precede().done(JSP_TEMPLATE_STATEMENT);
          return tt == XML_TAG_END;
        }
      }
    }
  }

  /**
   * Precondition: a current token exists. The token gets the given type and is enclosed in its own
   * template-expression node.
   */
  private static void wrap(final SyntaxTreeBuilder builder, final SyntaxElementType token) {
    final SyntaxTreeBuilder.Marker expr = builder.mark();

    builder.remapCurrentToken(token);
    builder.advanceLexer();

    expr.done(JSP_TEMPLATE_EXPRESSION);
  }

  /**
   * Skips tokens up to the next JSP token or end of input, and marks them as one error only if at
   * least one was skipped.
   */
  private static void extraTokens(final SyntaxTreeBuilder builder) {
    SyntaxTreeBuilder.Marker error = null;

    while (true) {
      final SyntaxElementType tt = builder.getTokenType();

      if (tt == null || isJspToken(tt)) {
        break;
      }
      else {
        if (error == null) {
          error = builder.mark();
        }
        builder.advanceLexer();
      }
    }

    if (error != null) {
      error.error(message("unexpected.token"));
    }
  }

  private static boolean isJspToken(final @Nullable SyntaxElementType token) {
    return JSP_TOKENS.containsNullable(token);
  }

  private boolean isTerminated() {
    return isTerminated;
  }

  private void setTerminated(final boolean isTerminated) {
    this.isTerminated = isTerminated;
  }

  /**
   * An inner, non-static class, so its statement parser can read the outer flag and call the outer
   * parse methods.
   */
  private class MyJavaParser extends JavaParser {
    private final StatementParser myStatementParser;

    MyJavaParser(final @NotNull LanguageLevel languageLevel) {
      super(languageLevel);

      this.myStatementParser = new StatementParser(this, true) {
        @Override
        public SyntaxTreeBuilder.Marker parseStatement(final @NotNull SyntaxTreeBuilder builder) {
          // When the flag is set, all JSP checks are skipped and even template tokens go to the
          // standard parser.
          if (!isTerminated()) {
            final SyntaxElementType tt = builder.getTokenType();

            if (TEMPLATE_DATA.containsNullable(tt)) {
              return parseTemplateDataStatement(builder, false);
            }
            else if (TEMPLATE_TOKEN.containsNullable(tt)) {
              return parseTemplateDataStatement(builder, true);
            }
            else if (tt == JSP_DECLARATION_START) {
              return parseJspClassLevelDeclarationStatement(builder);
            }
            else if (tt == JSP_EXPRESSION_START) {
              return parseJspExpressionStatement(builder);
            }
            else if (tt == XML_START_TAG_START) {
              return parseJspAction(builder);
            }
          }
          // Tokens not routed above, such as the Java tokens between scriptlet start and end
          // tokens, are parsed as ordinary Java statements.
          return super.parseStatement(builder);
        }
      };
    }

    /**
     * Overridden so that callers of getStatementParser get the JSP-aware parser.
     */
    @Override
    public @NotNull StatementParser getStatementParser() {
      return myStatementParser;
    }
  }
}
