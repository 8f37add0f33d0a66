// Stand-in for the IDE's tree PSI element: a node of a type holding its own text (a leaf) or its children.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class CompositePsiElement implements PsiElement, com.intellij.lang.ASTNode {
  private final IElementType myType;
  private final String myText;
  private final List<PsiElement> myChildren = new ArrayList<>();
  private PsiElement myParent;

  public CompositePsiElement(IElementType type, String text, PsiElement... children) {
    myType = type;
    myText = text;
    for (PsiElement child : children) add(child, myChildren.size());
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  private PsiElement add(PsiElement element, int index) {
    // Only composite children get this node as parent here; the IDE links any inserted child into
    // the tree.
    if (element instanceof CompositePsiElement e) e.myParent = this;
    myChildren.add(index, element);
    return element;
  }

  @Override
  public String getText() {
    if (myText != null) return myText;
    StringBuilder sb = new StringBuilder();
    for (PsiElement child : myChildren) sb.append(child.getText());
    return sb.toString();
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement[] getChildren() {
    return myChildren.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiFile getContainingFile() {
    return this instanceof PsiFile f ? f : myParent == null ? null : myParent.getContainingFile();
  }

  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    // A file node gives a null project here, while an IDE file returns its project.
    return file == null || file == this ? null : file.getProject();
  }

  @Override
  public Language getLanguage() {
    return myType == null || myType.getLanguage() == null ? Language.ANY : myType.getLanguage();
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    return add(element, anchor == null ? 0 : myChildren.indexOf(anchor));
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    return add(element, anchor == null ? myChildren.size() : myChildren.indexOf(anchor) + 1);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    // Works only under a composite parent; any other parent fails the cast, unlike the IDE.
    CompositePsiElement parent = (CompositePsiElement)myParent;
    int index = parent.myChildren.indexOf(this);
    parent.myChildren.remove(index);
    myParent = null;
    return parent.add(newElement, index);
  }

  @Override
  public PsiElement getNextSibling() {
    if (myParent == null) return null;
    PsiElement[] siblings = myParent.getChildren();
    int index = List.of(siblings).indexOf(this);
    return index + 1 < siblings.length ? siblings[index + 1] : null;
  }

  @Override
  public String toString() {
    return myType + ":" + getText();
  }
}
