// Stand-in for the IDE's pattern over PSI fields.
package com.intellij.patterns;

import com.intellij.psi.PsiField;

import java.util.List;
import java.util.function.Predicate;

public class PsiFieldPattern extends PsiMemberPattern<PsiField, PsiFieldPattern> {
  protected PsiFieldPattern(List<Predicate<PsiField>> conditions) {
    super(PsiField.class, conditions);
  }

  @Override
  protected PsiFieldPattern copy(List<Predicate<PsiField>> conditions) {
    return new PsiFieldPattern(conditions);
  }
}
