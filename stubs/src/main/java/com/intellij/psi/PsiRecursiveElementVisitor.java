// Stand-in for the IDE's visitor that walks a PSI tree depth first.
package com.intellij.psi;

public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    for (PsiElement child : element.getChildren()) visitElement(child);
  }
}
