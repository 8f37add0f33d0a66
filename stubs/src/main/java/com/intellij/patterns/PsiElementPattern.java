// Stand-in for the IDE's pattern over PSI elements.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

import java.util.function.Predicate;

public class PsiElementPattern implements ElementPattern<PsiElement> {
  private final Predicate<PsiElement> myCondition;

  PsiElementPattern(Predicate<PsiElement> condition) {
    myCondition = condition;
  }

  public PsiElementPattern inFile(ElementPattern<?> filePattern) {
    return new PsiElementPattern(e -> myCondition.test(e) && filePattern.accepts(e.getContainingFile()));
  }

  @Override
  public boolean accepts(Object o) {
    return o instanceof PsiElement e && myCondition.test(e);
  }
}
