// Stand-in for the IDE's UAST inspection base: each visited method is turned into UAST and checked.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;

public abstract class AbstractBaseUastLocalInspectionTool extends LocalInspectionTool {
  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        // Only methods are checked here, while the IDE's base also calls checkClass and
        // checkField.
        UMethod method = UastContextKt.toUElement(element, UMethod.class);
        ProblemDescriptor[] problems = method == null ? null : checkMethod(method, holder.getManager(), isOnTheFly);
        if (problems == null) return;
        for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
      }
    };
  }

  public ProblemDescriptor[] checkMethod(UMethod method, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }
}
