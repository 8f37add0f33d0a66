// Stand-in for the IDE's web starter wizard step choosing the framework version and libraries.
package com.intellij.microservices.jvm.starters.wizard;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.microservices.jvm.starters.WebStarterContext;
import com.intellij.microservices.jvm.starters.WebStarterFrameworkVersion;
import com.intellij.openapi.observable.properties.GraphProperty;

public class WebStarterLibrariesStep extends ModuleWizardStep {
  private final GraphProperty<WebStarterFrameworkVersion> frameworkVersionProperty;

  /**
   * Unlike the IDE's step, builds no panel; the property just mirrors the context's version.
   */
  public WebStarterLibrariesStep(WebStarterContext starterContext) {
    frameworkVersionProperty = new GraphProperty<>() {
      @Override
      public WebStarterFrameworkVersion get() {
        return starterContext.getFrameworkVersion();
      }

      @Override
      public void set(WebStarterFrameworkVersion value) {
        starterContext.setFrameworkVersion(value);
      }
    };
  }
}
