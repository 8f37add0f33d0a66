// Stand-in for the IDE's line marker provider whose markers lead to related items.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

/**
 * Unlike the IDE's class, collectSlowLineMarkers here never reaches collectNavigationMarkers.
 */
public abstract class RelatedItemLineMarkerProvider extends LineMarkerProviderDescriptor {
  public void collectNavigationMarkers(List<? extends PsiElement> elements, Collection<? super RelatedItemLineMarkerInfo<?>> result,
                                       boolean forNavigation) {
    for (PsiElement element : elements) {
      collectNavigationMarkers(element, result);
    }
  }

  protected void collectNavigationMarkers(PsiElement element, Collection<? super RelatedItemLineMarkerInfo<?>> result) {
  }
}
