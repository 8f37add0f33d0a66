// Stand-in for the IDE's run configuration producer: makes a configuration of its factory from a context.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class LazyRunConfigurationProducer<T extends LocatableConfigurationBase<?>> {
  public abstract ConfigurationFactory getConfigurationFactory();

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

  public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
    return true;
  }

  public boolean shouldReplace(ConfigurationFromContext self, ConfigurationFromContext other) {
    return false;
  }

  /** A new configuration set up from the context, or null where the producer has none for it. */
  @SuppressWarnings("unchecked")
  public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
    T configuration = (T)getConfigurationFactory().createTemplateConfiguration(context.getProject());
    Ref<PsiElement> ref = new Ref<>(context.getPsiLocation());
    return setupConfigurationFromContext(configuration, context, ref) ? new ConfigurationFromContext(configuration, ref.get()) : null;
  }
}
