// Stand-in for the IDE's pattern over PSI classes.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

import java.util.List;
import java.util.function.Predicate;

public class PsiClassPattern extends PsiMemberPattern<PsiClass, PsiClassPattern> {
  protected PsiClassPattern(List<Predicate<PsiClass>> conditions) {
    super(PsiClass.class, conditions);
  }

  @Override
  protected PsiClassPattern copy(List<Predicate<PsiClass>> conditions) {
    return new PsiClassPattern(conditions);
  }
}
