// Stand-in for the IDE's registrar of semantic element providers.
package com.intellij.semantic;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Function;

public interface SemRegistrar {
  <T extends SemElement, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place, Function<V, T> provider);

  <T extends SemElement, V extends PsiElement> void registerRepeatableSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place, Function<V, Collection<T>> provider);
}
