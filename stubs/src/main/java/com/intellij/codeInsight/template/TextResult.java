// Stand-in for the IDE's text result of a live template expression.
package com.intellij.codeInsight.template;

public class TextResult implements Result {
  private final String text;

  public TextResult(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
