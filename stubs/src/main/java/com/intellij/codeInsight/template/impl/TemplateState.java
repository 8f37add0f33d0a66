// Stand-in for the IDE's state of a running live template.
package com.intellij.codeInsight.template.impl;

public class TemplateState {
  public void gotoEnd(boolean brokenOff) {
  }
}
