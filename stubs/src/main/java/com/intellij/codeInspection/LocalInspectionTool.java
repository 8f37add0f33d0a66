// Stand-in for the IDE's local inspection base (registered under com.intellij.localInspection).
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return PsiElementVisitor.EMPTY_VISITOR;
  }
}
