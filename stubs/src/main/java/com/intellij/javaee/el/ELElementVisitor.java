// Stand-in for the IDE's visitor of EL PSI.
package com.intellij.javaee.el;

import com.intellij.psi.PsiElementVisitor;

public class ELElementVisitor extends PsiElementVisitor {
  public void visitELExpressionHolder(ELExpressionHolder expressionHolder) {
    visitElement(expressionHolder);
  }
}
