// Stand-in for the IDE's constant live template expression.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Result;

public class ConstantNode extends Expression {
  private final Result value;

  public ConstantNode(Result value) {
    this.value = value;
  }

  @Override
  public Result calculateResult() {
    return value;
  }
}
