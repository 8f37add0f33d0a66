// Stand-in for the IDE's manager of injected languages: the languages that the registered injectors put into a host element.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class InjectedLanguageManager {
  private final Project project;

  public InjectedLanguageManager(Project project) {
    this.project = project;
  }

  public static InjectedLanguageManager getInstance(Project project) {
    return project.getService(InjectedLanguageManager.class);
  }

  /** The injected element at the offset of the file: the deepest host element there, as the injectors inject it. */
  public PsiElement findInjectedElementAt(PsiFile file, int offset) {
    PsiElement host = null;
    for (PsiElement e = file; e != null; ) {
      PsiElement next = null;
      for (PsiElement child : e.getChildren()) {
        if (child.getTextRange() != null && child.getTextRange().contains(offset)) next = child;
      }
      if (next != null) host = next;
      e = next;
    }
    if (host == null) return null;
    for (MultiHostInjector injector : MultiHostInjector.MULTIHOST_INJECTOR_EP_NAME.getExtensionList()) {
      InjectedElement injected = InjectedElement.inject(injector, host);
      if (injected != null) return injected;
    }
    return null;
  }
}
