// Stand-in for the IDE's PSI element that other languages can be injected into (a string literal).
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  default boolean isValidHost() {
    return true;
  }
}
