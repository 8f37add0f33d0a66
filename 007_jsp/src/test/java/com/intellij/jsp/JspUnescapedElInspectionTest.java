/*
 * Runs the unescaped-EL inspection over a hand-built JSP PSI tree and checks which EL holders it
 * reports and which quick fixes each offers. Node supplies text, parent, children and language,
 * and each subclass adds the EL or XML interface one element kind needs. Template text holds three
 * holders: a property select, an fn:escapeXml call and an equality. Tags hold EL in a c:out value,
 * a my:card title and a c:set value. Only the template select and the my:card title are reported.
 */
package com.intellij.jsp;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.ide.plugins.PluginHost;
import com.intellij.javaee.el.ELBinaryExpression;
import com.intellij.javaee.el.ELElementVisitor;
import com.intellij.javaee.el.ELExpressionHolder;
import com.intellij.javaee.el.ELTokenType;
import com.intellij.javaee.el.psi.ELFunctionCallExpression;
import com.intellij.javaee.el.psi.ELSelectExpression;
import com.intellij.jsp.javaee.web.inspections.unescapedEl.JspUnescapedElInspection;
import com.intellij.jsp.lang.jsp.NewJspLanguage;
import com.intellij.jsp.psi.BaseJspElementType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspUnescapedElInspectionTest {
  /**
   * The JSTL core URI is the namespace of the c: tags and the URI of the page's taglib directive.
   */
  private static final String CORE = "http://java.sun.com/jsp/jstl/core";
  /**
   * One project is shared by every node, the page and the ProblemsHolder.
   */
  private static final Project PROJECT = new HostProject("jsp", "/tmp/jsp");

  // Stand-in PSI of a JSP page: a node has a text, a parent, children and a language.
  static class Node implements PsiElement {
    final String text;
    /**
     * The parent is set by the parent node's constructor, or by Page for the root.
     */
    PsiElement parent;
    final List<PsiElement> children = new ArrayList<>();
    /**
     * The default is Language.ANY; the test sets only the template text node to the JSP language.
     */
    Language language = Language.ANY;

    /**
     * The constructor adopts its children and sets their parent, so every child must be a Node or
     * the cast fails.
     */
    Node(String text, PsiElement... children) {
      this.text = text;
      for (PsiElement child : children) {
        this.children.add(child);
        ((Node)child).parent = this;
      }
    }

    @Override public String getText() { return text; }
    @Override public PsiElement getParent() { return parent; }
    @Override public PsiElement[] getChildren() { return children.toArray(PsiElement.EMPTY_ARRAY); }
    @Override public Language getLanguage() { return language; }
    /**
     * The containing file is found by walking up parents to the Page, which returns itself; a node
     * with no parent gives null.
     */
    @Override public PsiFile getContainingFile() { return parent == null ? null : parent.getContainingFile(); }
    @Override public Project getProject() { return PROJECT; }
    /**
     * Each call returns an AST node whose element type is named after the class's simple name,
     * such as "Holder" or "Select".
     */
    @Override public ASTNode getNode() { return () -> new IElementType(getClass().getSimpleName(), Language.ANY); }
  }

  static class Holder extends Node implements ELExpressionHolder {
    /**
     * The holder's text wraps the expression's text, so Select("user.name") gives "${user.name}".
     */
    Holder(PsiElement expression) { super("${" + expression.getText() + "}", expression); }

    @Override
    public void accept(PsiElementVisitor visitor) {
      // Only EL visitors are dispatched to; children are reached by visit(), not by accept.
      if (visitor instanceof ELElementVisitor el) el.visitELExpressionHolder(this);
    }
  }

  static class Select extends Node implements ELSelectExpression {
    Select(String text) { super(text); }
    /**
     * The field is the text after the first dot: "user.name" gives "name". With no dot, indexOf
     * gives -1 + 1 = 0, so the field is the whole text.
     */
    @Override public PsiElement getField() { return new Node(text.substring(text.indexOf('.') + 1)); }
  }

  static class Equals extends Node implements ELBinaryExpression {
    Equals(String text) { super(text); }
    /**
     * The sign is always EL_EQ, matching the "a == b" text.
     */
    @Override public IElementType getOperationSign() { return ELTokenType.EL_EQ; }
  }

  static class FunctionCall extends Node implements ELFunctionCallExpression {
    FunctionCall(String text) { super(text); }
    /**
     * "fn:escapeXml(user.name)" gives the function name "escapeXml".
     */
    @Override public String getFunctionName() { return text.substring(text.indexOf(':') + 1, text.indexOf('(')); }
    /**
     * The namespace element's name is the text before the colon: "fn".
     */
    @Override public PsiNamedElement getNamespace() { return () -> text.substring(0, text.indexOf(':')); }
  }

  static class Value extends Node implements XmlAttributeValue {
    /**
     * An attribute value has the same text as its only child, the holder.
     */
    Value(Holder holder) { super(holder.text, holder); }
  }

  static class Attribute extends Node implements XmlAttribute {
    final String name;
    /**
     * The attribute's text is name="value", built from the value node's text.
     */
    Attribute(String name, Node value) { super(name + "=\"" + value.text + "\"", value); this.name = name; }
    /**
     * A plain string value is a bare Node, so getValueElement returns null for attributes such as
     * xmlns:fn and var.
     */
    Attribute(String name, String value) { this(name, new Node(value)); }
    @Override public String getName() { return name; }
    /**
     * An attribute must be a child of a Tag, or this cast fails.
     */
    @Override public XmlTag getParent() { return (XmlTag)parent; }
    @Override public XmlAttributeValue getValueElement() { return children.get(0) instanceof XmlAttributeValue v ? v : null; }
    /**
     * The value is the text of the first child; an attribute always has exactly one child.
     */
    @Override public String getValue() { return children.get(0).getText(); }
  }

  static class Tag extends Node implements XmlTag {
    final String name;
    final String namespace;
    /**
     * A tag's text is "<name>", and its children may mix attributes, template text and nested
     * tags.
     */
    Tag(String name, String namespace, PsiElement... children) { super("<" + name + ">", children); this.name = name; this.namespace = namespace; }
    @Override public String getName() { return name; }
    @Override public String getNamespace() { return namespace; }
    /**
     * Only the children that are XmlAttribute count as attributes, kept in child order.
     */
    @Override public XmlAttribute[] getAttributes() {
      return children.stream().filter(c -> c instanceof XmlAttribute).toArray(XmlAttribute[]::new);
    }
  }

  static class Page implements JspFile {
    final Node root;
    /**
     * The page becomes the root's parent, so getContainingFile from any node in the tree reaches
     * it.
     */
    Page(Node root) { this.root = root; root.parent = this; }
    @Override public PsiElement[] getChildren() { return new PsiElement[]{root}; }
    @Override public PsiFile getContainingFile() { return this; }
    @Override public Project getProject() { return PROJECT; }
    @Override public XmlTag[] getDirectiveTagsInContext(JspDirectiveKind kind) {
      // Each call parses a taglib directive that binds prefix c to the JSTL core URI; it is
      // returned only for TAGLIB, and every other kind gets none.
      var taglib = BaseJspElementType.JSP_DIRECTIVE.parse("<%@ taglib prefix=\"c\" uri=\"" + CORE + "\" %>", text -> text);
      return kind == JspDirectiveKind.TAGLIB ? new XmlTag[]{(XmlTag)taglib} : XmlTag.EMPTY;
    }
  }

  /**
   * Walks the tree depth-first, letting each element accept the visitor before its children.
   */
  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) visit(child, visitor);
  }

  @Test
  void reportsUnescapedElAndOffersItsFixes() {
    // The three template holders hold a plain select, an escapeXml call and an equality; only the
    // first is expected to be reported.
    Node text = new Node("template", new Holder(new Select("user.name")), new Holder(new FunctionCall("fn:escapeXml(user.name)")),
                         new Holder(new Equals("a == b")));
    text.language = NewJspLanguage.getInstance();
    // This holder is kept to check that the my:card title is reported.
    Holder inCard = new Holder(new Select("user.name"));
    // The html root declares the fn functions namespace. It holds the template text, a c:out
    // value, a my:card title in namespace urn:my, and a c:set with a plain var and an EL value.
    Tag root = new Tag("html", "", new Attribute("xmlns:fn", "http://java.sun.com/jsp/jstl/functions"), text,
                       new Tag("c:out", CORE, new Attribute("value", new Value(new Holder(new Select("user.name"))))),
                       new Tag("my:card", "urn:my", new Attribute("title", new Value(inCard))),
                       new Tag("c:set", CORE, new Attribute("var", "x"), new Attribute("value", new Value(new Holder(new Select("user.name"))))));
    Page page = new Page(root);

    // The inspection is taken from the registered localInspection extensions; orElseThrow fails
    // the test if it is missing.
    LocalInspectionTool inspection = PluginHost.get().<LocalInspectionTool>extensions("com.intellij.localInspection").stream()
      .filter(i -> i instanceof JspUnescapedElInspection).findFirst().orElseThrow();
    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(PROJECT), page, false);
    visit(page, inspection.buildVisitor(holder, false));

    List<ProblemDescriptor> problems = holder.getResults();
    // Problems follow traversal order: the template select comes first, then the my:card title.
    // The escapeXml call, the equality and the c:out and c:set values are not reported.
    assertEquals(List.of(text.children.get(0), inCard), problems.stream().map(ProblemDescriptor::getPsiElement).toList());
    assertEquals("Unescaped EL expression", problems.get(0).getDescriptionTemplate());
    assertEquals(List.of("Wrap in 'out' tag", "Annotate as @org.checkerframework.checker.tainting.qual.Untainted",
                         "Annotate as @javax.annotation.Untainted"), fixNames(problems.get(0)));
    // The holder inside my:card also gets an escapeXml wrap and three registrations as safe, by
    // attribute, by tag and by namespace; the template holder gets none of these.
    assertEquals(List.of("Wrap in 'out' tag", "Wrap in JSTL escapeXml() function", "Register 'card' 'title' as safe",
                         "Register 'card' as safe", "Register all tags from 'urn:my' as safe",
                         "Annotate as @org.checkerframework.checker.tainting.qual.Untainted", "Annotate as @javax.annotation.Untainted"),
                 fixNames(problems.get(1)));
  }

  private static List<String> fixNames(ProblemDescriptor problem) {
    // Fixes are read through ProblemDescriptorBase, and their names are listed in the order the
    // descriptor holds them.
    return Arrays.stream(((ProblemDescriptorBase)problem).getFixes()).map(LocalQuickFix::getName).toList();
  }
}
