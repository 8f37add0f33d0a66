/*
 * Finds the directives in the text of a JSP or JSPX page and passes each one to the subclass
 * through the abstract callback, already parsed into a directive tag with its kind and an offset.
 * Plain JSP text is lexed token by token, and JSPX text goes through a streaming XML parser that
 * rebuilds each JSP-namespace directive as "<%@name key="value"%>" text. Both paths end in the
 * private text-parsing method, which builds a detached directive tree before calling back. The
 * constructor used decides the mode: either an explicit flag, or the original file's type.
 */
package com.intellij.jsp.index;

import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.jsp.psi.BaseJspElementType;
import com.intellij.jsp.psi.BaseJspSyntaxElementType;
import com.intellij.jsp.psi.BaseJspUtil;
import com.intellij.jsp.psi.impl.parsing.JspLexer2;
import com.intellij.platform.syntax.SyntaxElementType;
import com.intellij.platform.syntax.lexer.Lexer;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlSyntaxTokenType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlBuilder;
import com.intellij.util.xml.NanoXmlUtil;

import java.util.Collections;

public abstract class JspDirectiveProcessor {
  protected final PsiManager psiManager;
  /**
   * Chooses between the lexer-based JSP path and the XML-parser JSPX path in processDirectives.
   */
  private final boolean isJspx;
  /**
   * Null when built with the manager-and-flag constructor; otherwise set as the original file of
   * every holder created for a parsed directive.
   */
  protected final BaseJspFile originalFile;

  public JspDirectiveProcessor(PsiManager psiManager,
                               final boolean isJspx) {
    this.psiManager = psiManager;
    this.isJspx = isJspx;
    this.originalFile = null;
  }
    
  public JspDirectiveProcessor(BaseJspFile originalFile) {
    this.originalFile = originalFile;
    this.isJspx = originalFile.getFileType().equals(JspxFileType.INSTANCE);
    this.psiManager = originalFile.getManager();
  }


  /**
   * Receives each recognised directive; for JSP the offset is the token start in the scanned
   * buffer, for JSPX it is always 0.
   */
  protected abstract void processDirective(final XmlTag directive, final JspDirectiveKind directiveKind, int offset);

  public void processDirectives(CharSequence bufferSequence) {
    if (isJspx) {
      processJspx(bufferSequence);
    } else {
      processJsp(bufferSequence);
    }
  }

  private void processJsp(CharSequence bufferSequence) {
    final Lexer lexer = new JspLexer2(Collections.singleton("xml"), false, false);
    lexer.start(bufferSequence);

    boolean isInclude = false;
    boolean isFileAttr = false;
    SyntaxElementType type;
    while((type = lexer.getTokenType()) != null) {
      if (type == BaseJspSyntaxElementType.JSP_DIRECTIVE) {
        processDirective(lexer.getTokenSequence(), lexer.getTokenStart());
      }
      else if (type == XmlSyntaxTokenType.XML_NAME){
        // Inside the include element each attribute name resets isFileAttr, so the value of any
        // attribute other than "file" is ignored.
        if (isInclude) isFileAttr = "file".contentEquals(lexer.getTokenSequence());
        else if ("jsp:directive.include".contentEquals(lexer.getTokenSequence())) isInclude = true;
      }
      else if (isFileAttr && type == XmlSyntaxTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
        processDirective("<%@include file=\"" + lexer.getTokenSequence() +"\"%>", lexer.getTokenStart());
        isFileAttr = false;
        isInclude = false;
      }
      else if (type == XmlSyntaxTokenType.XML_EMPTY_ELEMENT_END || type == XmlSyntaxTokenType.XML_TAG_END) {
        isFileAttr = false;
        isInclude = false;
      }

      lexer.advance();
    }
  }

  /**
   * Parses the directive text into a detached holder so the element has a parent file, and marks
   * it as generated; text that gives no known directive kind is dropped without calling back.
   */
  private void processDirective(CharSequence sequence, int offset) {
    final DummyHolder holder = new DummyHolder(psiManager, null, BaseJspElementType.JSP_DIRECTIVE.getLanguage());
    if (originalFile != null)
      holder.setOriginalFile(originalFile);
    final FileElement holderElement = holder.getTreeElement();
    final JspDirective
      element = (JspDirective) BaseJspElementType.JSP_DIRECTIVE.parse(sequence, holderElement.getCharTable());
    holderElement.rawAddChildren((TreeElement)element);
    CodeEditUtil.setNodeGenerated((TreeElement)element, true);
    final JspDirectiveKind directiveKind = BaseJspUtil.getDirectiveKindByTag(element);
    if (directiveKind != null) {
      processDirective(element, directiveKind, offset);
    }
  }

  private void processJspx(CharSequence bufferSequence) {
    NanoXmlUtil.parse(CharArrayUtil.readerFromCharSequence(bufferSequence), new NanoXmlBuilder() {
      final StringBuilder buf = new StringBuilder(50);
      JspDirectiveKind directiveKind;

      public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) {
        if ("http://java.sun.com/JSP/Page".equals(nsURI)) {
          directiveKind = BaseJspUtil.getDirectiveKindByName(name);
          if (directiveKind != null) {
            buf.append("<%@").append(name);
          }
        }
      }

      public void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) {
        if (directiveKind != null) {
          buf.append(' ').append(key).append("=\"").append(value).append('"');
        }
      }

      public void elementAttributesProcessed(String name, String nsPrefix, String nsURI) {
        if (directiveKind != null) {
          buf.append("%>");
          processDirective(buf, 0);
          // Clears the reused buffer so that the next directive starts from empty text.
          buf.setLength(0);
        }
      }
    });
  }
}
