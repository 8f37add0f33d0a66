// Stand-in for the IDE's pattern over PSI methods.
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;

import java.util.List;
import java.util.function.Predicate;

public class PsiMethodPattern extends PsiMemberPattern<PsiMethod, PsiMethodPattern> {
  protected PsiMethodPattern(List<Predicate<PsiMethod>> conditions) {
    super(PsiMethod.class, conditions);
  }

  @Override
  protected PsiMethodPattern copy(List<Predicate<PsiMethod>> conditions) {
    return new PsiMethodPattern(conditions);
  }

  public PsiMethodPattern constructor(boolean isConstructor) {
    return with(method -> method.isConstructor() == isConstructor);
  }
}
