// Stand-in for the IDE's presentation of a target (its shown text).
package com.intellij.platform.backend.presentation;

public class TargetPresentation {
  private final String presentableText;

  public TargetPresentation(String presentableText) {
    this.presentableText = presentableText;
  }

  public String getPresentableText() {
    return presentableText;
  }
}
