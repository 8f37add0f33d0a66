// Stand-in for the IDE's live template expression that calls a macro.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

import java.util.ArrayList;
import java.util.List;

public class MacroCallNode extends Expression {
  private final Macro macro;
  private final List<Expression> parameters = new ArrayList<>();

  public MacroCallNode(Macro macro) {
    this.macro = macro;
  }

  public void addParameter(Expression expression) {
    parameters.add(expression);
  }

  @Override
  public Result calculateResult() {
    return macro.calculateResult(parameters.toArray(new Expression[0]));
  }
}
