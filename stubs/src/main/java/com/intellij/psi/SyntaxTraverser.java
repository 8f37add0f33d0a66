// Stand-in for the IDE's syntax traverser: the tree a builder built, with an Api to read its nodes.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.JBIterable;

public final class SyntaxTraverser<T> {
  public final T root;
  public final Api<T> api;

  private SyntaxTraverser(T root, Api<T> api) {
    this.root = root;
    this.api = api;
  }

  public interface Api<T> {
    IElementType typeOf(T node);

    JBIterable<T> children(T node);

    CharSequence textOf(T node);
  }

  /**
   * The IDE's light traverser walks the builder's light tree; this stub walks the built tree
   * instead, casting each node to PsiElement.
   */
  public static SyntaxTraverser<ASTNode> lightTraverser(PsiBuilder builder) {
    return new SyntaxTraverser<>(builder.getTreeBuilt(), new Api<>() {
      @Override
      public IElementType typeOf(ASTNode node) {
        return node.getElementType();
      }

      @Override
      public JBIterable<ASTNode> children(ASTNode node) {
        return JBIterable.of(((PsiElement)node).getChildren()).map(c -> (ASTNode)c);
      }

      @Override
      public CharSequence textOf(ASTNode node) {
        return ((PsiElement)node).getText();
      }
    });
  }
}
