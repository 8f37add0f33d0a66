/*
 * Holds the JSP directive element type, which reports the JSP language and turns directive text
 * into a JspDirectiveImpl with regular expressions.
 */
package com.intellij.jsp.psi;

import com.intellij.jsp.lang.jsp.NewJspLanguage;
import com.intellij.jsp.psi.impl.jspXml.JspDirectiveImpl;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.util.CharTable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BaseJspElementType {
  public static final DirectiveElementType JSP_DIRECTIVE = new DirectiveElementType();

  // The element type of a directive; it parses the directive's text into its name and attributes.
  public static final class DirectiveElementType {
    /**
     * The name is read only at the start of the text, after "<%@" and optional whitespace, so "<%@
     * page import=\"a\" %>" gives "page". Text that does not start with "<%@" gives an empty name.
     */
    private static final Pattern NAME = Pattern.compile("<%@\\s*([\\w:.-]*)");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    public Language getLanguage() {
      return NewJspLanguage.getInstance();
    }

    public TreeElement parse(CharSequence buffer, CharTable table) {
      String text = table.intern(buffer).toString();
      Matcher name = NAME.matcher(text);
      String directiveName = name.lookingAt() ? name.group(1) : "";
      Map<String, String> attributes = new LinkedHashMap<>();
      Matcher attribute = ATTRIBUTE.matcher(text);
      // Searching for attributes starts after the name, so the name is never read as an attribute.
      int from = name.lookingAt() ? name.end() : 0;
      while (attribute.find(from)) {
        // A value can be double- or single-quoted, and only one of the two groups is set. A
        // repeated attribute keeps its first position but takes its last value.
        attributes.put(attribute.group(1), attribute.group(2) != null ? attribute.group(2) : attribute.group(3));
        from = attribute.end();
      }
      return new JspDirectiveImpl(text, directiveName, attributes);
    }

    @Override
    public String toString() {
      return "JSP_DIRECTIVE";
    }
  }
}
