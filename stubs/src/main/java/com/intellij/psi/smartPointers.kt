// Stand-in for the IDE's smart pointer creation: the stand-in PSI does not change, so the pointer holds the element.
package com.intellij.psi

fun <E : PsiElement> E.createSmartPointer(): SmartPsiElementPointer<E> {
  val element = this
  return SmartPsiElementPointer { element }
}
