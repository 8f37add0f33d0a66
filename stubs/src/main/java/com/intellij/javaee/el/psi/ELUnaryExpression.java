// Stand-in for the IDE's EL unary expression.
package com.intellij.javaee.el.psi;

import com.intellij.psi.tree.IElementType;

public interface ELUnaryExpression extends ELExpression {
  IElementType getOperationSign();
}
