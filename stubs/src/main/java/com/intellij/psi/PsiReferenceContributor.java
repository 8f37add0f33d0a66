// Stand-in for the IDE's reference contributor (com.intellij.psi.referenceContributor): registers reference providers.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
