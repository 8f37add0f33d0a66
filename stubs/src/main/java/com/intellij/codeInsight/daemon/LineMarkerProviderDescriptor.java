// Stand-in for the IDE's line marker provider with a name and an icon (extension point com.intellij.codeInsight.lineMarkerProvider).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public abstract class LineMarkerProviderDescriptor {
  public abstract String getName();

  public Icon getIcon() {
    return null;
  }

  public String getId() {
    return getClass().getName();
  }

  /**
   * Gives null unless overridden, unlike the IDE, where this method of LineMarkerProvider is
   * abstract.
   */
  public LineMarkerInfo<?> getLineMarkerInfo(PsiElement element) {
    return null;
  }

  public void collectSlowLineMarkers(java.util.List<? extends PsiElement> elements, java.util.Collection<? super LineMarkerInfo<?>> result) {
  }
}
