// Stand-in for the IDE's expected type of an expression.
package com.intellij.codeInsight;

import com.intellij.psi.PsiType;

public interface ExpectedTypeInfo {
  /**
   * Only the type here; the IDE's interface also gives the kind and default type.
   */
  PsiType getType();
}
