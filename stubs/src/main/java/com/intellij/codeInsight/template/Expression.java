// Stand-in for the IDE's live template expression.
package com.intellij.codeInsight.template;

public abstract class Expression {
  public abstract Result calculateResult();
}
