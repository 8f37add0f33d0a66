// Stand-in for the IDE's EL resolve helpers: the stand-in host has no EL type inference.
package com.intellij.javaee.el.util;

import com.intellij.javaee.el.psi.ELExpression;
import com.intellij.psi.PsiType;

public final class ELResolveUtil {
  /**
   * Always null here; the IDE's helper infers the type.
   */
  public static PsiType resolveContextAsType(ELExpression expression) {
    return null;
  }
}
