// Stand-in for the IDE's EL binary expression.
package com.intellij.javaee.el;

import com.intellij.javaee.el.psi.ELExpression;
import com.intellij.psi.tree.IElementType;

public interface ELBinaryExpression extends ELExpression {
  IElementType getOperationSign();
}
