// Stand-in for the IDE's EL function call (prefix:name(...)).
package com.intellij.javaee.el.psi;

import com.intellij.psi.PsiNamedElement;

public interface ELFunctionCallExpression extends ELExpression {
  String getFunctionName();

  PsiNamedElement getNamespace();
}
