// Stand-in for the IDE's listener of a running live template.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  default void templateFinished(Template template, boolean brokenOff) {
  }
}
