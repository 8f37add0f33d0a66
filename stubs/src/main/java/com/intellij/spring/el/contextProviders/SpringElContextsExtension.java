// Stand-in for the Spring core's SpEL context variables extension (extension point com.intellij.spring.el.contexts).
package com.intellij.spring.el.contextProviders;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

import java.util.Collection;

public abstract class SpringElContextsExtension {
  public static final ExtensionPointName<SpringElContextsExtension> EP_NAME = ExtensionPointName.create("com.intellij.spring.el.contexts");

  public abstract Collection<? extends PsiVariable> getContextVariables(PsiElement context);
}
