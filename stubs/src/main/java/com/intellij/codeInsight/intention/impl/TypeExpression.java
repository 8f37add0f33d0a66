// Stand-in for the IDE's live template expression that offers types: the first one.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiType;

public class TypeExpression extends Expression {
  private final PsiType[] types;

  public TypeExpression(Project project, PsiType[] types) {
    this.types = types;
  }

  @Override
  public Result calculateResult() {
    return types.length == 0 ? null : new TextResult(types[0].getPresentableText());
  }
}
