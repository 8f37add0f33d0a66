// Stand-in for the IDE's settings of a web starter (Spring Initializr) wizard.
package com.intellij.microservices.jvm.starters;

import com.intellij.ide.starters.shared.StarterLanguage;
import com.intellij.ide.starters.shared.StarterProjectType;

public class WebStarterContext {
  private String name;
  private String artifact;
  private StarterLanguage language;
  private StarterProjectType projectType;
  private WebStarterFrameworkVersion frameworkVersion;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getArtifact() { return artifact; }
  public void setArtifact(String artifact) { this.artifact = artifact; }
  public StarterLanguage getLanguage() { return language; }
  public void setLanguage(StarterLanguage language) { this.language = language; }
  public StarterProjectType getProjectType() { return projectType; }
  public void setProjectType(StarterProjectType projectType) { this.projectType = projectType; }
  public WebStarterFrameworkVersion getFrameworkVersion() { return frameworkVersion; }
  public void setFrameworkVersion(WebStarterFrameworkVersion frameworkVersion) { this.frameworkVersion = frameworkVersion; }
}
