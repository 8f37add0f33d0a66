// Stand-in for the IDE's expected type of a JVM element to create.
package com.intellij.lang.jvm.actions;

import com.intellij.psi.PsiType;

public interface ExpectedType {
  enum Kind { EXACT, SUPERTYPE, SUBTYPE }

  PsiType getTheType();

  default Kind getTheKind() {
    return Kind.EXACT;
  }
}
