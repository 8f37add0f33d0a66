// Stand-in for the IDE's EL conditional expression.
package com.intellij.javaee.el.psi;

public interface ELConditionalExpression extends ELExpression {
  ELExpression getThen();

  ELExpression getElse();
}
