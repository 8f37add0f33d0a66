// Stand-in for the IDE's live template: text with variables.
package com.intellij.codeInsight.template;

import java.util.LinkedHashMap;
import java.util.Map;

public class Template {
  private final String key;
  private final String text;
  private final Map<String, Expression> variables = new LinkedHashMap<>();

  public Template(String key, String text) {
    this.key = key;
    this.text = text;
  }

  public void addVariable(String name, Expression expression, Expression defaultValueExpression, boolean isAlwaysStopAt) {
    // Keeps one expression per variable, the default if given, and ignores isAlwaysStopAt.
    variables.put(name, defaultValueExpression != null ? defaultValueExpression : expression);
  }

  public String getString() {
    return text;
  }

  public Map<String, Expression> getVariables() {
    return variables;
  }
}
