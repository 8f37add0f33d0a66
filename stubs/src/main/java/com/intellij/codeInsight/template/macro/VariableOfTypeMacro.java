// Stand-in for the IDE's macro that suggests variables of a type: the stand-in host knows no variables in scope.
package com.intellij.codeInsight.template.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

public class VariableOfTypeMacro extends Macro {
  @Override
  public Result calculateResult(Expression[] params) {
    return null;
  }
}
