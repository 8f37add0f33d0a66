// Stand-in for the IDE's smart pointer manager: a pointer holds its element; pointers to one element are equal.
package com.intellij.psi;

public class SmartPointerManager {
  private record Pointer<E extends PsiElement>(E getElement) implements SmartPsiElementPointer<E> {
  }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return new Pointer<>(element);
  }
}
