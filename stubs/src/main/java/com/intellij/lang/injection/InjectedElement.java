// Stand-in for the IDE's injected PSI: the text of a host element range in the injected language.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;

public final class InjectedElement implements PsiElement {
  private final Language language;
  private final PsiLanguageInjectionHost host;
  private final TextRange range;

  private InjectedElement(Language language, PsiLanguageInjectionHost host, TextRange range) {
    this.language = language;
    this.host = host;
    this.range = range;
  }

  static InjectedElement inject(MultiHostInjector injector, PsiElement context) {
    InjectedElement[] result = new InjectedElement[1];
    injector.getLanguagesToInject(new MultiHostRegistrar() {
      private Language language;

      @Override
      public MultiHostRegistrar startInjecting(Language language) {
        this.language = language;
        return this;
      }

      @Override
      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
        // Only the first place is kept and its prefix and suffix are dropped; the IDE's injected
        // text joins every place in order, each wrapped in its prefix and suffix.
        if (result[0] == null) result[0] = new InjectedElement(language, host, rangeInsideHost);
        return this;
      }

      @Override
      public void doneInjecting() {
      }
    }, context);
    return result[0];
  }

  public PsiLanguageInjectionHost getHost() {
    return host;
  }

  @Override
  public Language getLanguage() {
    return language;
  }

  @Override
  public String getText() {
    String text = host.getText();
    return text == null || range == null ? text : range.substring(text);
  }

  @Override
  public PsiElement getContext() {
    return host;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return host.getProject();
  }
}
