// Stand-in for the IDE's expected type guessing: the type of the expression itself, when it has one.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.ExpectedTypeInfo;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiType;

public final class CreateFromUsageUtils {
  public static ExpectedTypeInfo[] guessExpectedTypes(PsiExpression expression, boolean allowVoidType) {
    PsiType type = expression.getType();
    return type == null ? new ExpectedTypeInfo[0] : new ExpectedTypeInfo[]{() -> type};
  }
}
