// Stand-in for the IDE's EL variable.
package com.intellij.javaee.el.psi;

public interface ELVariable extends ELExpression {
}
