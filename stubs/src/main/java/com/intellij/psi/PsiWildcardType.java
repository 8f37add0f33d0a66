// Stand-in for the IDE's PSI wildcard type.
package com.intellij.psi;

public class PsiWildcardType extends PsiType {
  private final PsiType bound;

  public PsiWildcardType(PsiType bound) {
    this.bound = bound;
  }

  public PsiType getBound() {
    return bound;
  }

  @Override
  public String getCanonicalText() {
    // Every non-null bound prints as an extends bound here; the IDE's wildcard can also have a
    // super bound.
    return bound == null ? "?" : "? extends " + bound.getCanonicalText();
  }
}
