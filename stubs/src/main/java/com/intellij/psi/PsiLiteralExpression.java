// Stand-in for the IDE's PSI literal expression.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral, PsiExpression {
}
