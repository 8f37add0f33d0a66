// Stand-in for the IDE's injector of languages into host elements (extension point com.intellij.multiHostInjector).
package com.intellij.lang.injection;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface MultiHostInjector {
  ExtensionPointName<MultiHostInjector> MULTIHOST_INJECTOR_EP_NAME = ExtensionPointName.create("com.intellij.multiHostInjector");

  void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context);

  default List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return List.of();
  }
}
