// Stand-in for the IDE's reference provider registry: the references that the registered contributors give an element.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.ide.plugins.PluginHost;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

public final class ReferenceProvidersRegistry {
  private static PsiReferenceRegistrar ourRegistrar;

  /**
   * One registrar serves every language here, filled once from all contributors on first use; the
   * IDE keeps a registrar per language.
   */
  private static synchronized PsiReferenceRegistrar registrar() {
    if (ourRegistrar == null) {
      ourRegistrar = new PsiReferenceRegistrar();
      for (PsiReferenceContributor c : PluginHost.get().<PsiReferenceContributor>extensions("com.intellij.psi.referenceContributor")) {
        c.registerReferenceProviders(ourRegistrar);
      }
    }
    return ourRegistrar;
  }

  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    return registrar().getReferences(element).toArray(PsiReference.EMPTY_ARRAY);
  }
}
