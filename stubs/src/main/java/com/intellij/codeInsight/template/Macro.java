// Stand-in for the IDE's live template macro.
package com.intellij.codeInsight.template;

public abstract class Macro {
  public abstract Result calculateResult(Expression[] params);
}
