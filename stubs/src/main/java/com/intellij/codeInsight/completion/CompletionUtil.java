// Stand-in for the IDE's completion helpers: the stand-in PSI has no completion copies.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionUtil {
  public static <T extends PsiElement> T getOriginalElement(T element) {
    return element;
  }
}
