// Stand-in for the IDE's reference registrar: the providers that contributors register, each with the pattern of its places.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
  private record Entry(ElementPattern<?> pattern, PsiReferenceProvider provider) {
  }

  private final List<Entry> myEntries = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myEntries.add(new Entry(pattern, provider));
  }

  /** The references of the providers whose pattern accepts the element. */
  public List<PsiReference> getReferences(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (Entry entry : myEntries) {
      if (entry.pattern().accepts(element)) result.addAll(List.of(entry.provider().getReferencesByElement(element, new ProcessingContext())));
    }
    return result;
  }
}
