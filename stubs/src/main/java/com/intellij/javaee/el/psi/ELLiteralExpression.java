// Stand-in for the IDE's EL literal.
package com.intellij.javaee.el.psi;

public interface ELLiteralExpression extends ELExpression {
}
